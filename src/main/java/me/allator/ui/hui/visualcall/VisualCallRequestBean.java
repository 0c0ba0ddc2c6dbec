/*
 * A serializable LiteOrm row in the visual_call_request table. It is keyed by friendId, which the
 * app assigns itself rather than the database (BY_MYSELF), and it carries a timestamp that has
 * only a getter here.
 */
package me.allator.ui.hui.visualcall;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/** A video-call record kept by DatabaseInstance, one per friend. */
@Table("visual_call_request")
public class VisualCallRequestBean implements Serializable {
    @PrimaryKey(AssignType.BY_MYSELF)
    private String friendId;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
