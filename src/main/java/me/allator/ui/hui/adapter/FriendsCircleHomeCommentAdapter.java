/*
 * Binds one comment line per row of a feed card, building a spanned string whose names are
 * coloured through appendName. The reply form is used only when the content type is 3 and a
 * recipient id is set. Every tap reaches OnCommentClickListener with the reply's forum id, the
 * sender name, the card position and the row position. Long presses reach it only for lines the
 * current account sent. flag and the layout id go to the base class, which uses flag to inflate
 * rows without a parent.
 */
package me.allator.ui.hui.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.comm.net.bean.FcReplyBean;

import java.util.ArrayList;

import me.allator.messenger.R;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.hui.friendscircle.listener.OnCommentClickListener;
import me.allator.ui.hui.friendscircle.okhttphelper.DataFormatUtils;

/**
 * The comments under a feed card, one line each: "Name: text", or "Name reply Name2: text" for a
 * reply. A tap answers the line's writer, a long press on one's own line offers to delete it.
 */
public class FriendsCircleHomeCommentAdapter extends BaseFriendsCircleAdapter<FcReplyBean> {
    private final Activity context;
    private final BaseFragment fragment;
    private final int parentPosition;
    private final OnCommentClickListener listener;

    public FriendsCircleHomeCommentAdapter(Activity context, ArrayList<FcReplyBean> list, BaseFragment fragment, int layoutId,
                                           boolean flag, long forumId, int parentPosition, OnCommentClickListener listener) {
        super(list, layoutId);
        this.context = context;
        this.fragment = fragment;
        // flag is the base class field, read when rows are created, so it must be set here in the
        // constructor.
        this.flag = flag;
        this.parentPosition = parentPosition;
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, FcReplyBean model, int position) {
        TextView text = holder.itemView.findViewById(R.id.txt_comment);
        String from = DataFormatUtils.getUserNameByid(fragment, model.getReplyFromID());
        int color = ContextCompat.getColor(context, R.color.color_5080B5);
        SpannableStringBuilder line = new SpannableStringBuilder();
        appendName(line, from, color);
        // Content type 3 with a non-zero recipient gives "Ann", the reply word, "Bob", then ":
        // text". Any other type, or recipient 0, gives "Ann: text".
        if (model.getContentType() == 3 && model.getReplyToID() != 0) {
            line.append(context.getString(R.string.fc_reply_word));
            appendName(line, DataFormatUtils.getUserNameByid(fragment, model.getReplyToID()), color);
        }
        line.append(": ").append(model.getContent());
        text.setText(line);
        // Converted once per bind and captured by both listeners.
        String id = String.valueOf(model.getForumID());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onContentClick(v, id, from, parentPosition, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Only the sender's own lines react to a long press. Returning false for others lets
            // the press end as an ordinary tap.
            if (listener != null && model.getReplyFromID() == fragment.getUserConfig().getClientUserId()) {
                listener.onLongContentClick(v, id, from, parentPosition, position);
                return true;
            }
            return false;
        });
    }

    /**
     * The length is read before appending, so the span covers exactly the name just added,
     * wherever it falls in the line.
     */
    private static void appendName(SpannableStringBuilder line, String name, int color) {
        int start = line.length();
        line.append(name);
        line.setSpan(new ForegroundColorSpan(color), start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
