/*
 * A spinner-like RelativeLayout that holds the inflated spinner layout: its first TextView shows
 * the chosen item and its second shows the title. Tapping it opens a Dialog placed just under the
 * view. The dialog holds a ListView whose rows are as tall as the view, with at most five rows
 * visible. The popup needs a measured size, so the setters rebuild it only when measuredWidth is
 * nonzero; otherwise the global layout listener or the first click builds it. Picking a row
 * updates the shown text and indices, closes the shown dialog and passes the position and text to
 * the registered listener.
 */
package com.example.ANRADA;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class MySpinnerDialog extends RelativeLayout implements View.OnClickListener {

    public TextView selectedItemView;
    public TextView titleView;
    public List<String> items;
    public String title;
    /**
     * Index of the item shown in selectedItemView; the setters and buildPopup clamp it to at most
     * the last index.
     */
    public int selectedIndex;
    public Dialog popupDialog;
    /**
     * The dialog actually on screen. It is kept apart from popupDialog because each layout pass or
     * click builds a new popupDialog, and a row click must dismiss the one that is showing.
     */
    public Dialog visibleDialog;
    /**
     * Size of this view in pixels at the last rebuild. It stays zero until the first layout and
     * serves as the popup width and row height.
     */
    public int measuredWidth;
    public int measuredHeight;
    public Context context;
    public OnSpinnerItemClickListener itemClickListener;
    public int selectedPosition = -1;
    public int statusBarHeight = -1;
    /**
     * While true, clicks do not open the popup.
     */
    public boolean historyFlag = false;
    /**
     * Field initializers run before constructor bodies, so this id is ready when the constructors
     * read the status bar height.
     */
    public int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");

    public MySpinnerDialog(Context context) {
        super(context);
        statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        this.context = context;
        initView(context);
    }

    public MySpinnerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        this.context = context;
        initView(context);
    }

    public MySpinnerDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        this.context = context;
        initView(context);
    }

    /**
     * Records the current measured size and rebuilds the popup if items have been set.
     */
    public void updateMeasuredSize() {
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        int measuredHeightOfGroup = getHeight();
        if (items != null) {
            buildPopup();
        }
    }

    /**
     * Builds a new dialog on every call; with an empty list nothing happens and popupDialog keeps
     * its previous value.
     */
    public final void buildPopup() {
        if (items.size() > 0) {
            if (selectedIndex >= items.size()) {
                selectedIndex = items.size() - 1;
            }
            selectedItemView.setText(items.get(selectedIndex));
            selectedPosition = 0;

            final View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_spinner, null);
            ListView listView = (ListView) popupView.findViewById(R.id.spinner_list);
            titleView.setText(title);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Updates both indices so a later rebuild keeps this choice, then closes the
                    // dialog that was shown, not a newer popupDialog.
                    selectedItemView.setText((String) adapterView.getItemAtPosition(i));
                    selectedPosition = i;
                    selectedIndex = i;
                    Log.e("dialog", "dialog隐藏11" + popupDialog.toString());
                    visibleDialog.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(i, (String) adapterView.getItemAtPosition(i));
                    }
                }

            });
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.width = measuredWidth;
            // Visible height is one row per item, up to five rows, after which the list scrolls.
            // For example, with a 40 px view, 8 items give 200 px and 3 items give 120 px.
            layoutParams.height = items.size() > 5 ? measuredHeight * 5 : measuredHeight * items.size();
            listView.setLayoutParams(layoutParams);
            SpinnerAdapter adapter = new SpinnerAdapter(context, items);
            listView.setAdapter(adapter);
            popupDialog = new Dialog(context, R.style.dialog);
            popupDialog.setContentView(popupView);
            int[] location = new int[2];
            MySpinnerDialog.this.getLocationOnScreen(location);
            Window dialogWindow = popupDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
            lp.x = location[0];
            // The popup is placed at the view's left edge and just below its bottom, with the
            // status bar height taken off the screen coordinate. For example, a view top of 300,
            // height of 40 and status bar of 60 give a y of 280.
            lp.y = location[1] + measuredHeight - statusBarHeight;
            lp.width = layoutParams.width;
            lp.height = layoutParams.height;
            lp.alpha = 1f;
            dialogWindow.setAttributes(lp);
        }
    }

    public class SpinnerViewHolder {
        public TextView textView;
    }

    public class SpinnerAdapter extends BaseAdapter {
        public List<String> items;
        public Context context;

        public SpinnerAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Replaces the list and makes the ListView rebind its rows.
         */
        public void updateItems(List<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SpinnerViewHolder viewHolder;
            if (view == null) {
                viewHolder = new SpinnerViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_dialog_spinner, null);
                viewHolder.textView = (TextView) view.findViewById(R.id.spinner_item);
                ViewGroup.LayoutParams layoutParams = viewHolder.textView.getLayoutParams();
                // Rows take the view's own height, so the list height computed in buildPopup (rows
                // times measuredHeight) fits whole rows.
                layoutParams.height = measuredHeight;
                viewHolder.textView.setLayoutParams(layoutParams);
                view.setTag(viewHolder);
                // The row is inflated without a parent, so ListView layout params are set here to
                // fix its width and height.
                view.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight));
            } else {
                viewHolder = (SpinnerViewHolder) view.getTag();
            }
            viewHolder.textView.setText(items.get(i));
            return view;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.spinner, null);
        selectedItemView = (TextView) view.findViewById(R.id.textfirst);
        titleView = (TextView) view.findViewById(R.id.textend);
        view.setOnClickListener(this);
        MySpinnerDialog.this.addView(view);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Added only when the view is inflated from XML. It fires on every layout pass, so while
        // items are set the popup is rebuilt each time with a fresh size and position.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measuredWidth = MySpinnerDialog.this.getMeasuredWidth();
                measuredHeight = MySpinnerDialog.this.getMeasuredHeight();
                int measuredHeightOfGroup = MySpinnerDialog.this.getHeight();
                if (items != null) {
                    buildPopup();
                }
            }
        });
    }

    public interface OnSpinnerItemClickListener {
        void onItemSelected(int position, String text);
    }

    public void setItemsWithTitle(String title, List<String> items, int index) {
        this.items = items;
        this.title = title;
        selectedIndex = index;
        // Only an index past the end is clamped; for example, index 7 with 5 items becomes 4.
        if (index >= items.size()) {
            selectedIndex = items.size() - 1;
        }
        // Before the first layout the size is unknown, so building waits for the layout listener
        // or a click.
        if (measuredWidth != 0) {
            buildPopup();
        }
    }

    public void initData(String title, List<String> items, int index) {
        setItemsWithTitle(title, items, index);
    }

    /**
     * Same as setItemsWithTitle but keeps the current title.
     */
    public void setItems(List<String> items, int index) {
        this.items = items;

        selectedIndex = index;
        if (index >= items.size()) {
            selectedIndex = items.size() - 1;
        }
        if (measuredWidth != 0) {
            buildPopup();
        }

    }

    @Override
    public void onClick(View view) {
        Log.e("onClick", "onClick" + view.toString());
        if (historyFlag) return;
        // If nothing has been built yet, tries once now with the current size; popupDialog stays
        // null when items are unset or empty.
        if (popupDialog == null) {
            updateMeasuredSize();
        }
        if (popupDialog != null) {
            if (popupDialog.isShowing()) {
                Log.e("dialog", "dialog隐藏");
                popupDialog.dismiss();
            } else {
                // Rebuilds just before showing so the position follows where the view is now; the
                // new dialog is remembered as visibleDialog.
                updateMeasuredSize();
                Log.e("dialog", "dialog显示" + popupDialog.toString());
                visibleDialog = popupDialog;
                visibleDialog.show();
            }
        }
    }

    /**
     * Sets only the title, then rebuilds so titleView picks it up.
     */
    public void setString(String indexspinner) {
        title = indexspinner;
        if (measuredWidth != 0) {
            buildPopup();
        }

    }

    /**
     * Shows the item and notifies the listener as if it were chosen, but leaves selectedIndex
     * unchanged, so a later rebuild shows the selectedIndex item again. Positions past the end are
     * ignored.
     */
    public void setIndex(int position) {
        if (position > items.size() - 1) return;
        selectedPosition = position;
        selectedItemView.setText(items.get(position));
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(position, items.get(position));
        }

    }

    /**
     * Updates selectedIndex and the shown text without notifying the listener or rebuilding the
     * popup; positions past the end are clamped to the last item.
     */
    public void setData(int position) {
        selectedIndex = position;
        Log.e("INDEX值：", position + "");
        Log.e("datas.size()：", items.size() + "");
        if (position >= items.size()) {
            selectedIndex = items.size() - 1;
        }
        selectedItemView.setText(items.get(selectedIndex));
    }

    public void setHistoryFlag(boolean historyFlag) {
        this.historyFlag = historyFlag;
    }


    public void setOnSpinnerItemClick(OnSpinnerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
