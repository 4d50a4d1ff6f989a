/*
 * Shows a chat message's text and bolds the name of the user being replied to wherever it appears
 * in the message.
 */
package com.lorveren.secondscreen.adapter.viewholder;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.chat.model.ChatMessageModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyCommentViewHolder extends BaseChatViewHolder {

    @Bind(R.id.message) public TextView message;

    public MyCommentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setObject(ChatMessageModel object) {
        if (TextUtils.isEmpty(object.parentUserName)) {
            message.setText(object.message);
        } else {
            Spannable text = new SpannableString(object.message);

            // Quoting makes regex characters in the name match literally, so "a.b" does not match
            // "axb". Matching is case-sensitive, and every occurrence is bolded, not only a
            // leading mention.
            Pattern word = Pattern.compile(Pattern.quote(object.parentUserName));
            Matcher match = word.matcher(object.message);
            while (match.find()) {
                text.setSpan(new StyleSpan(Typeface.BOLD), match.start(), match.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            message.setText(text);
        }
    }


}
