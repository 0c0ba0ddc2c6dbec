/*
 * A plain data holder whose field names become the JSON keys. The nested UserinfoBean holds the
 * user's fields.
 */
package me.allator.javaBean;

/** The answer getPerson hands the outside app, as JSON: {code, msg, userinfo{nickname, username, avatar}}. */
public class ThirdLoginBean {
    /**
     * code and msg report the outcome to the outside app. userinfo stays null until setUserinfo is
     * called.
     */
    private int code;
    private String msg;
    private UserinfoBean userinfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public static class UserinfoBean {
        private String nickname;
        private String username;
        /** Base64 of the avatar JPEG, "" for none. */
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * avatar has only a setter, so it is written into the JSON but no code here reads it back.
         */
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
