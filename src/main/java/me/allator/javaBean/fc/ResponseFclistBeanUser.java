/*
 * LiteOrm row in table fclist_user that wraps one ResponseFclistBean together with an isUser flag.
 * Rows are keyed by ForumID.
 */
package me.allator.javaBean.fc;

import com.jalriza.comm.net.bean.ResponseFclistBean;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("fclist_user")
public class ResponseFclistBeanUser implements Serializable {

    private ResponseFclistBean data;
    private boolean isUser;

    /**
     * With BY_MYSELF, LiteOrm does not generate this key, so setForumID must be called before the
     * row is saved. Otherwise every unset row has the key 0.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long ForumID;

    public ResponseFclistBean getData() {
        return data;
    }

    public long getForumID() {
        return ForumID;
    }

    public void setForumID(long forumID) {
        ForumID = forumID;
    }

    public void setData(ResponseFclistBean data) {
        this.data = data;
    }

    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean user) {
        isUser = user;
    }
}
