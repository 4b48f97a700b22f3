package util;

/**
 * One line of the device traffic log: the frame text, its direction (1 sent, 0 received),
 * its read status and the time in epoch milliseconds.
 */
public class ChatMessage {
    public String content;
    /** Direction of the message: 1 sent, 0 received. */
    public int send;
    /** Read status: 1 read. */
    public int fromGroupMsg;
    /** Time of the message in epoch milliseconds. */
    public String nickName;

    public ChatMessage() {
    }

    /**
     * Sets only the direction; content and the time stay null and the status stays 0.
     */
    public ChatMessage(int send) {
        this.send = send;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads the direction field send; setDirection writes the same field.
     */
    public int getType() {
        return send;
    }

    public void setDirection(int direction) {
        send = direction;
    }

    public int getReadStatus() {
        return fromGroupMsg;
    }

    public void setStatus(int status) {
        fromGroupMsg = status;
    }

    /**
     * The time is kept as text and is never parsed here.
     */
    public String getTime() {
        return nickName;
    }

    public void setTime(String time) {
        nickName = time;
    }
}
