/*
 * Pairs a nickname with a user id, both as strings, through plain getters and setters.
 */
package cn.braratec.mine.model;

/**
 * 昵称
 */
public class UserNick {
    private String nickName;
    private String userId;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
