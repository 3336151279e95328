/*
 * Builds in code a list of post and comment rows above a reply bar that stays hidden until
 * startReply opens it. Rows live in the fragment-held adapter, and subclasses fill it through
 * addItem and clearItems. Subclasses also override the hooks that taps, scrolling, pulling and
 * sending call. Paging is gated by the adapter's hasMore and loadingMore: reaching the end calls
 * onLoadMore once, then blocks further calls until setHasMore clears the flag, and onRefresh
 * blocks them too. The view fields are nulled in onDestroyView, and later calls to startReply and
 * focusItem skip their work when they are null.
 */
package com.zenneno.gamecc.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenneno.gamecc.R;

import java.util.ArrayList;
import java.util.List;

import net.datafans.android.common.helper.DateHelper;
import net.datafans.android.timeline.item.CommentItem;
import net.datafans.android.timeline.item.PostItem;
import net.datafans.android.timeline.item.TimelineItem;

/**
 * A timeline of post and comment rows with a reply box. Scrolling to the end while the adapter
 * has more calls onLoadMore; pulling down at the top calls onRefresh. Taps come back through the
 * on...Clicked hooks.
 */
public abstract class CommentViewFragment extends Fragment {
    /**
     * Kept with the fragment, so the rows survive the view being created again.
     */
    protected final TimelineAdapter adapter = new TimelineAdapter();
    private ListView listView;
    private View replyBar;
    private EditText replyInput;
    /**
     * Row id given to startReply, sent back as refCommentId when the reply is posted.
     */
    private long replyId;
    /**
     * Where the current touch went down, and whether this gesture already called onRefresh, so
     * that one pull refreshes only once.
     */
    private float pullStartY;
    private boolean pulled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(context);
        View header = createHeaderView();
        // Headers take list positions before the rows, so every position handled below is shifted
        // by getHeaderViewsCount.
        if (header != null)
            listView.addHeaderView(header);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header and rows [post 7, comment 20, comment 21], position 3 gives
                // index 2, comment 21, and onPostClicked(7, 21, its text). A negative index is the
                // header, and one past the rows is the loading row; both are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= adapter.items.size())
                    return;
                TimelineItem item = adapter.items.get(index);
                // Comment taps go to the three-argument hook, which by default steps down to
                // onPostClicked with the post id above. A subclass can therefore override
                // whichever level it needs.
                if (item instanceof CommentItem)
                    onPostClicked(adapter.postIdAbove(index), item.id, ((CommentItem) item).content);
                else
                    onPostClicked(item.id);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= adapter.items.size())
                    return false;
                onItemLongClicked(adapter.items.get(index).id);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                // totalCount includes the header and the loading row, so this holds once the
                // loading row is in view. The flag is set before the call, so the many onScroll
                // calls made while the list stays at the end ask only once.
                if (adapter.hasMore && !adapter.loadingMore && firstVisible + visibleCount >= totalCount) {
                    adapter.loadingMore = true;
                    onLoadMore();
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A downward drag of more than 80 dp from where the touch went down, with the list
                // at its top, calls onRefresh once for that gesture. Returning false lets the list
                // still scroll.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    pullStartY = event.getY();
                    pulled = false;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled && isAtTop()
                        && event.getY() - pullStartY > dp(80)) {
                    pulled = true;
                    onRefresh();
                }
                return false;
            }
        });
        // Height 0 with weight 1 gives the list all the height the reply bar leaves.
        column.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        replyInput = new EditText(context);
        replyInput.setHint(R.string.hint_reply);
        bar.addView(replyInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText(R.string.reply);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        bar.addView(send);
        // Hidden until startReply opens it; sendReply hides it again.
        bar.setVisibility(View.GONE);
        replyBar = bar;
        column.addView(bar);
        return column;
    }

    @Override
    public void onDestroyView() {
        // Nulling the views releases them while the fragment lives on; startReply and focusItem
        // check for null.
        listView = null;
        replyBar = null;
        replyInput = null;
        super.onDestroyView();
    }

    /**
     * At the top when the first row shown is position 0 and its top edge is not above the list; an
     * empty list counts as at the top.
     */
    private boolean isAtTop() {
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
    }

    /**
     * Appends at the end. Notifying the adapter shows the row at once.
     */
    public void addItem(TimelineItem item) {
        adapter.items.add(item);
        adapter.notifyDataSetChanged();
    }

    public void clearItems() {
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the rows after a page was added.
     */
    public void updateViews() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Scrolls the row with the id to offset pixels below the top.
     */
    public void focusItem(long id, int offset) {
        // Jumps to the first row with the id, shifted past the headers. Nothing happens when no
        // row matches or the view is gone.
        for (int i = 0; listView != null && i < adapter.items.size(); i++) {
            if (adapter.items.get(i).id == id) {
                listView.setSelectionFromTop(i + listView.getHeaderViewsCount(), offset);
                return;
            }
        }
    }

    /**
     * Opens the reply box for the row with the id. refDisplayName, if not null, is shown as the
     * one replied to.
     */
    public void startReply(long id, String refDisplayName) {
        if (replyBar == null)
            return;
        replyId = id;
        // Without a name, the input shows the plain reply hint; with one, it shows "@name".
        replyInput.setHint(refDisplayName == null ? getString(R.string.hint_reply) : "@" + refDisplayName);
        replyBar.setVisibility(View.VISIBLE);
        replyInput.requestFocus();
        // Focus is requested first, so the keyboard opens for this input.
        inputMethodManager().showSoftInput(replyInput, 0);
    }

    private void sendReply() {
        // Blank or whitespace-only text sends nothing and leaves the bar open.
        String content = replyInput.getText().toString().trim();
        if (TextUtils.isEmpty(content))
            return;
        replyInput.setText("");
        replyBar.setVisibility(View.GONE);
        inputMethodManager().hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
        // The send time in milliseconds serves as cachedId.
        postComment(replyId, System.currentTimeMillis(), content);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private int dp(int value) {
        // Truncates toward zero: 80 at density 2.75 gives 220 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * A view shown above the rows, or null.
     */
    protected View createHeaderView() {
        return null;
    }

    public void onLoadMore() {
    }

    public void onRefresh() {
        // No page is asked for by scrolling until the refreshed one arrives.
        adapter.loadingMore = true;
    }

    protected void onUserClicked(long userId) {
    }

    protected void onItemLongClicked(long id) {
    }

    protected void onRelatedClicked(long id) {
    }

    /**
     * A post row was tapped.
     */
    protected void onPostClicked(long id) {
    }

    /**
     * A comment row was tapped: id is the post row it follows, commentId the comment.
     */
    protected void onPostClicked(long id, long commentId) {
        onPostClicked(id);
    }

    /**
     * By default, subContent and then commentId are dropped step by step, down to
     * onPostClicked(id).
     */
    protected void onPostClicked(long id, long commentId, String subContent) {
        onPostClicked(id, commentId);
    }

    /**
     * The reply box sent content as a reply to the row refCommentId; cachedId identifies this
     * sending.
     */
    protected void postComment(long refCommentId, long cachedId, String content) {
    }

    protected void onItemRemoved(long id) {
    }

    /**
     * For subclasses that take photos; nothing here.
     */
    protected void openCamera() {
    }

    /**
     * The rows, and a loading row at the end while more can be loaded.
     */
    public class TimelineAdapter extends BaseAdapter {
        /**
         * Rows in display order; the list shows them after any header views.
         */
        final List<TimelineItem> items = new ArrayList<>();
        /**
         * While true, a loading row follows the rows.
         */
        boolean hasMore = true;
        /**
         * The subclass loads the first page itself.
         */
        boolean loadingMore = true;

        /**
         * Called when a page has arrived. It clears loadingMore so that reaching the end may ask
         * for the next page, and it drops the loading row when hasMore is false.
         */
        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
            loadingMore = false;
            notifyDataSetChanged();
        }

        /**
         * Walks back from index, including it, to the nearest post row, and returns 0 when there
         * is none. Rows [post 7, comment 20, comment 21] give 7 for index 2.
         */
        long postIdAbove(int index) {
            for (int i = index; i >= 0; i--) {
                if (items.get(i) instanceof PostItem)
                    return items.get(i).id;
            }
            return 0;
        }

        @Override
        public int getCount() {
            // Five rows with more to load give 6.
            return items.size() + (hasMore ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // -1 for the loading row.
            return position < items.size() ? items.get(position).id : -1;
        }

        @Override
        public int getViewTypeCount() {
            // 0 is a post, 1 a comment and 2 the loading row. The list reuses a view only for a
            // row of the same type, which getView relies on when it casts convertView.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= items.size())
                return 2;
            return items.get(position) instanceof PostItem ? 0 : 1;
        }

        /**
         * The loading row is disabled: a list that selected it would keep it in view and so load
         * every page in turn.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // A reused view of type 2 is always the ProgressBar made here.
            if (type == 2)
                return convertView != null ? convertView : new ProgressBar(parent.getContext());
            // Reused post and comment views carry their RowViews as tag, set in its constructor.
            RowViews row = convertView != null
                    ? (RowViews) convertView.getTag() : new RowViews(parent.getContext());
            if (type == 0)
                row.bind((PostItem) items.get(position));
            else
                row.bind((CommentItem) items.get(position));
            return row.root;
        }
    }

    /**
     * One row: avatar, name, text, images, related host and a line of details.
     */
    private class RowViews {
        final LinearLayout root;
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final LinearLayout images;
        final TextView related;
        final TextView details;

        RowViews(Context context) {
            // The avatar sits at the left, beside a weighted column holding the name, text,
            // thumbnails, related line and details.
            int pad = dp(12);
            root = new LinearLayout(context);
            root.setPadding(pad, pad, pad, pad);
            // The tag lets getView find these views again when the row is reused.
            root.setTag(this);
            avatar = new ImageView(context);
            root.addView(avatar, new LinearLayout.LayoutParams(dp(40), dp(40)));

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(pad, 0, 0, 0);
            name = new TextView(context);
            name.setTextColor(Color.DKGRAY);
            column.addView(name);
            content = new TextView(context);
            column.addView(content);
            images = new LinearLayout(context);
            column.addView(images);
            related = new TextView(context);
            related.setTextColor(Color.rgb(0x68, 0xb1, 0xff));
            column.addView(related);
            details = new TextView(context);
            details.setTextColor(Color.GRAY);
            column.addView(details);
            root.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        void bindUser(String avatarUrl, final long userId, String displayName) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatar);
            // The listener is set on each bind, since a reused row may show another user.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserClicked(userId);
                }
            });
            name.setText(displayName);
        }

        void bind(final PostItem item) {
            bindUser(item.avatar, item.userId, item.displayName);
            // Post text is parsed as HTML, while comment text is shown as is.
            content.setText(item.content == null ? "" : Html.fromHtml(item.content));
            // Clears the thumbnails left from the row's previous post before adding new ones.
            images.removeAllViews();
            // At most three thumbnails fit the row.
            for (int i = 0; i < item.images.size() && i < 3; i++) {
                ImageView image = new ImageView(images.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(80), dp(80));
                lp.rightMargin = dp(4);
                images.addView(image, lp);
                ImageLoader.getInstance().displayImage(item.images.get(i), image);
            }
            // Hidden when there is no related title; a tap on it reports the post's id.
            related.setVisibility(item.relatedTitle == null ? View.GONE : View.VISIBLE);
            related.setText(item.relatedTitle);
            related.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRelatedClicked(item.id);
                }
            });
            // A blessed post with 3 blesses and 5 comments shows its date, city, a filled heart
            // with 3 and a pencil with 5, two spaces apart. An unblessed post shows an outline
            // heart, and null counts show 0.
            StringBuilder text = new StringBuilder();
            if (item.datetime != null)
                text.append(DateHelper.format(item.datetime)).append("  ");
            if (item.city != null)
                text.append(item.city).append("  ");
            text.append(Boolean.TRUE.equals(item.blessed) ? "\u2665 " : "\u2661 ")
                    .append(item.blessCount == null ? 0 : item.blessCount)
                    .append("  \u270e ").append(item.commentCount == null ? 0 : item.commentCount);
            details.setText(text);
        }

        void bind(CommentItem item) {
            // A reply to someone is named as "displayName @refDisplayName".
            bindUser(item.avatar, item.userId, item.refDisplayName == null ? item.displayName
                    : item.displayName + " @" + item.refDisplayName);
            content.setText(item.content);
            // Comment rows never show thumbnails or the related line.
            images.removeAllViews();
            related.setVisibility(View.GONE);
            details.setText(item.datetime == null ? "" : DateHelper.format(item.datetime));
        }
    }
}
