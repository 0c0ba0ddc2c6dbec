/*
 * Binds each reply under one comment into a single styled TextView: the coloured sender name, the
 * reply word from resources, the coloured receiver name, then a colon and the text. Names are
 * looked up by user id through DataFormatUtils and the fragment. What tap and long press do
 * depends on whether the current account sent the reply. Each AnswerClickListener callback carries
 * the adapter's fixed parentPosition and the row position.
 */
package me.allator.ui.hui.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.comm.net.bean.FcReplyBean;

import java.util.ArrayList;

import me.allator.messenger.R;
import me.allator.ui.actionbar.BaseFragment;
import me.allator.ui.hui.friendscircle.okhttphelper.DataFormatUtils;

/** The replies under a comment of the post detail: "Name reply Name2: text". */
public class FriendsCiecleDetailChildCommentAdapter extends BaseFriendsCircleAdapter<FcReplyBean> {

    /** Taps of the detail's comments: answer, like (the post header), and a long press on one's own. */
    public interface AnswerClickListener {
        void onAnswerViewClick(View view, String userName, int parentPosition, int childPosition);

        void onLikeViewClick(View view, String userName, int parentPosition, int childPosition, boolean isLike);

        void onLongItemClick(View view, int parentPosition, int childPosition);
    }

    private final Activity context;
    private final BaseFragment fragment;
    /**
     * Index of the parent comment in the detail list, passed back unchanged with every callback.
     */
    private final int parentPosition;
    private AnswerClickListener listener;

    public FriendsCiecleDetailChildCommentAdapter(ArrayList<FcReplyBean> list, int layoutId, Activity context, BaseFragment fragment, int parentPosition) {
        // A null list becomes an empty one, because the base constructor copies its argument.
        super(list == null ? new ArrayList<>() : list, layoutId);
        this.context = context;
        this.fragment = fragment;
        this.parentPosition = parentPosition;
    }

    public void setListener(AnswerClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, FcReplyBean model, int position) {
        TextView text = holder.itemView.findViewById(R.id.txt_child_comment);
        int color = ContextCompat.getColor(context, R.color.color_5080B5);
        String from = DataFormatUtils.getUserNameByid(fragment, model.getReplyFromID());
        SpannableStringBuilder line = new SpannableStringBuilder(from);
        // EXCLUSIVE_EXCLUSIVE stops the text appended after the name from taking its colour.
        line.setSpan(new ForegroundColorSpan(color), 0, from.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        line.append(context.getString(R.string.fc_reply_word));
        // start marks where the receiver name begins. With a 3-character sender and a 7-character
        // reply word, start is 10 and the second span begins there.
        int start = line.length();
        line.append(DataFormatUtils.getUserNameByid(fragment, model.getReplyToID()));
        line.setSpan(new ForegroundColorSpan(color), start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        line.append(": ").append(model.getContent());
        text.setText(line);
        // Compared once per bind; a match means the current account sent this reply.
        boolean own = model.getReplyFromID() == fragment.getUserConfig().getClientUserId();
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && !own) {
                // A tap on someone else's reply passes the sender's display name along with both
                // positions.
                listener.onAnswerViewClick(v, from, parentPosition, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null && own) {
                listener.onLongItemClick(v, parentPosition, position);
                // Returning true consumes the press on one's own reply. For other replies, false
                // lets the release count as a tap, which reaches onAnswerViewClick.
                return true;
            }
            return false;
        });
    }
}
