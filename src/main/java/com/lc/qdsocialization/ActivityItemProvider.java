/*
 * Renders a custom chat message type, ActivityMessage, as a bubble in the Rong chat list and opens
 * a details screen when it is tapped. newView inflates the layout once and caches its child views
 * in a ViewHolder stored as the view's tag. bindView reads that tag back, so it relies on the view
 * having come from newView. getContentSummary supplies the text shown for the message in
 * conversation lists, and onItemClick starts the details activity through the context given to the
 * constructor.
 */
package com.lc.qdsocialization;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.activity.ActivityListDetailsActivity;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.scale.ScaleScreenHelperFactory;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = ActivityMessage.class,
        showReadState = true)
public class ActivityItemProvider extends IContainerItemProvider.MessageProvider<ActivityMessage> {

    /**
     * BaseApplication passes the application context here. Starting an activity from a
     * non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is why the click handler sets it.
     */
    private Context context;

    public ActivityItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with no parent, then handed to the scaling helper before the child views are
        // looked up and cached.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_shareactivity, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        ViewHolder holder = new ViewHolder();
        holder.tv_title = view.findViewById(R.id.tv_title);
        holder.re_back = view.findViewById(R.id.re_back);
        holder.img_title = view.findViewById(R.id.img_title);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, ActivityMessage model, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // Outgoing messages get the zuo background and incoming ones get the you background.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.re_back.setBackgroundResource(R.mipmap.zuo);
        } else {
            holder.re_back.setBackgroundResource(R.mipmap.you);
        }

        holder.tv_title.setText(model.getStoreName());
        // desc2 is passed to the image loader as the source for img_title, while desc1 serves as
        // the summary text.
        GlideLoader.getInstance().get(model.getDesc2(), holder.img_title);
    }

    @Override
    public Spannable getContentSummary(ActivityMessage activityMessage) {
        return new SpannableString(activityMessage.getDesc1());
    }

    @Override
    public void onItemClick(View view, int i, ActivityMessage activityMessage, UIMessage uiMessage) {
        // The message's title field, not a dedicated id field, is what travels as the dynamic_id
        // extra.
        Intent intent = new Intent(context, ActivityListDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dynamic_id", activityMessage.getTitle());
        context.startActivity(intent);
    }

    private static class ViewHolder {
        TextView tv_title;
        RelativeLayout re_back;
        ImageView img_title;
    }

}
