/*
 * Binds a list of ChatMessage objects to list rows using two row layouts. Messages of type 1 use
 * the send layout, which has a read-status label. All other types use the receive layout, which
 * shows a fixed display name. getItemViewType and getViewTypeCount make the list recycle a row
 * only into a message of the same kind, so getView can reuse the ChatViewHolder kept in the row's
 * tag. Each bound row shows the message text and its millisecond timestamp, formatted by
 * formatTimestamp.
 */
package com.example.ANRADA;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import util.ChatMessage;

public class ChatMessageAdapter extends BaseAdapter {
    public List<ChatMessage> messages;
    public Context context;
    public LayoutInflater inflater;

    public ChatMessageAdapter(Context context, List<ChatMessage> messages) {
        this.messages = messages;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when messages are inserted or removed ahead of
        // a row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2; // 接收和发送两种类型
    }

    @Override
    public int getItemViewType(int position) {
        // 根据消息类型设置不同的item布局
        return messages.get(position).getType() == 1 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message = messages.get(position);

        final String content=message.getContent();
        String time = message.getTime();
        // A time that is not a decimal number of milliseconds makes formatTimestamp throw
        // NumberFormatException, and getView fails with it.
        time = formatTimestamp(time); // 解析并格式化时间戳

        int messageType = message.getType();
        int readStatus=message.getReadStatus();

        ChatViewHolder holder;
        // A row is inflated only when no recycled one is given, and the holder caches its
        // TextViews so later binds skip findViewById. The send holder leaves displayNameView null,
        // and the receive holder leaves readStatusView null.
        if (convertView == null) {
            holder = new ChatViewHolder();
            // 根据消息类型加载不同的布局
            if (messageType != 1) { // 接收消息

                convertView = inflater.inflate(R.layout.item_chat_receive_text, parent, false);
                holder.contentView = convertView.findViewById(R.id.tv_content); // 消息内容TextView
                holder.timeView = convertView.findViewById(R.id.tv_sendtime); // 时间TextView
                holder.displayNameView=convertView.findViewById(R.id.tv_display_name); // 显示名称TextView

            } else { // 发送消息


                convertView = inflater.inflate(R.layout.item_chat_send_text, parent, false);
                holder.contentView = convertView.findViewById(R.id.tv_content); // 消息内容TextView
                holder.timeView = convertView.findViewById(R.id.tv_sendtime); // 时间TextView
                holder.readStatusView=convertView.findViewById(R.id.tv_isRead); // 已读未读标识

            }
            convertView.setTag(holder);
        } else {
            // A recycled row always comes from the same view type, so its holder has the fields
            // that the branch below uses.
            holder = (ChatViewHolder) convertView.getTag();
        }

        // 设置消息内容和时间
        holder.timeView.setText(time); // 设置时间戳
        holder.contentView.setVisibility(View.VISIBLE);
        holder.contentView.setText(content); // 设置消息内容


        // readStatusView is touched only for type 1 and displayNameView only for other types,
        // matching the fields filled for each layout. Read status 0 shows the unread text in a
        // custom color, 1 shows the read text in gray, and any other value leaves a blank label.
        if (messageType==1){
            if (readStatus==0){
                holder.readStatusView.setText("未读");
                holder.readStatusView.setTextColor(context.getResources().getColor(R.color.jmui_jpush_blue)); // 设置自定义未读颜色
            }else if(readStatus==1){
                holder.readStatusView.setText("已读");
                holder.readStatusView.setTextColor(Color.GRAY);
            }else{ // 其他状态显示为空
                holder.readStatusView.setText("");
            }
        }
        else{
            holder.displayNameView.setVisibility(View.VISIBLE);
            holder.displayNameView.setText("设备"); // 显示固定名称


        }
        return convertView;
    }

    public class ChatViewHolder {
        public TextView contentView;
        public TextView timeView;
        public TextView displayNameView; // 显示发送者名称
        public TextView readStatusView; // 已读或者未读标识

    }

    /**
     * Reads the string as milliseconds since the epoch and formats it as year-month-day
     * hour:minute:second in the device's default time zone. A new formatter is built on every
     * call. For example, "60000" is shown as one minute after the epoch in local time.
     */
    public final String formatTimestamp(String timestamp) {
        long milliseconds = Long.parseLong(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(milliseconds));
    }
}
