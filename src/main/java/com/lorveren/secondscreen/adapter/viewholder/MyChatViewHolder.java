/*
 * Shows a chat's name as a row title. When MessageManager reports unread messages for that chat
 * id, the count is appended and styled as a smaller span drawn with a RoundedBackgroundSpan; with
 * zero unread the plain name is set.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.model.MyChatModel;
import com.lorveren.secondscreen.utils.MessageManager;
import com.lorveren.secondscreen.utils.RoundedBackgroundSpan;
import com.sydetra.app.thaipyn.appcore.adapter.viewholder.ViewHolder;

public class MyChatViewHolder extends ViewHolder<MyChatModel> {

    @Bind(R.id.title)
    TextView title;

    public MyChatViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setObject(MyChatModel object) {
        int unreadNumber = MessageManager.getInstance().getUnreadMessageNumber(object.id);
        if (unreadNumber > 0) {
            // The span covers exactly the digits of the count. For name "News" and 12 unread the
            // text is "News12  " and the span runs from 4 to 6.
            int startSpanIndex = object.name.length();
            int endSpanIndex = startSpanIndex + String.valueOf(unreadNumber).length();

            Spannable spannable = Spannable.Factory.getInstance().newSpannable(object.name + unreadNumber + "  ");
            spannable.setSpan(new RelativeSizeSpan(0.6f), startSpanIndex, endSpanIndex, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RoundedBackgroundSpan(getView().getContext()), startSpanIndex, endSpanIndex, 1);
            title.setText(spannable);
        } else {
            title.setText(object.name);
        }
    }
}
