// Stand-in for the datafans timeline fork's EditorFragment: a post editor with text, images, a "publish to square" box and a delete button, built in code.
package net.datafans.android.timeline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenneno.gamecc.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class EditorFragment extends Fragment {
    private EditText contentText;
    private TextView tagsText;
    private LinearLayout imageRow;
    private CheckBox publishToSquareBox;
    private Button deleteButton;
    private String[] tags;
    /**
     * The shown images by URL, in the order they were added.
     */
    private final Map<String, Thumbnail> thumbnails = new LinkedHashMap<>();

    private static class Thumbnail {
        View frame;
        ImageView image;
        ProgressBar progress;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = dp(16);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);

        tagsText = new TextView(context);
        column.addView(tagsText);
        showTags();

        contentText = new EditText(context);
        contentText.setMinLines(5);
        contentText.setGravity(Gravity.TOP | Gravity.START);
        column.addView(contentText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        imageRow = new LinearLayout(context);
        imageRow.setOrientation(LinearLayout.HORIZONTAL);
        ImageButton addImageButton = new ImageButton(context);
        addImageButton.setImageResource(android.R.drawable.ic_menu_camera);
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        imageRow.addView(addImageButton, new LinearLayout.LayoutParams(dp(80), dp(80)));
        HorizontalScrollView imageScroll = new HorizontalScrollView(context);
        imageScroll.addView(imageRow);
        column.addView(imageScroll);
        thumbnails.clear();

        publishToSquareBox = new CheckBox(context);
        publishToSquareBox.setText(R.string.publish_to_square);
        publishToSquareBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onPublishToSquareChanged(isChecked);
            }
        });
        column.addView(publishToSquareBox);

        deleteButton = new Button(context);
        deleteButton.setText(R.string.delete);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearComments();
            }
        });
        column.addView(deleteButton);

        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        return scroll;
    }

    public String getContent() {
        return contentText.getText().toString();
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public List<String> getImageUrls() {
        return new ArrayList<>(thumbnails.keySet());
    }

    /**
     * Shows the image at the end of the row, before the camera button. The URL is its key in
     * the other image calls.
     */
    public void addImage(final String url) {
        if (thumbnails.containsKey(url))
            return;
        Context context = getContext();
        Thumbnail t = new Thumbnail();

        FrameLayout frame = new FrameLayout(context);
        t.frame = frame;
        t.image = new ImageView(context);
        t.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(t.image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(url, t.image);

        t.progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        t.progress.setMax(100);
        t.progress.setVisibility(View.GONE);
        frame.addView(t.progress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        ImageButton remove = new ImageButton(context);
        remove.setImageResource(android.R.drawable.ic_delete);
        remove.setBackground(null);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thumbnail removed = thumbnails.remove(url);
                imageRow.removeView(removed.frame);
                onImageRemoved(url);
            }
        });
        frame.addView(remove, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(80), dp(80));
        lp.rightMargin = dp(8);
        imageRow.addView(frame, imageRow.getChildCount() - 1, lp);
        thumbnails.put(url, t);
    }

    /**
     * progress runs from 0 to 1. The bar is hidden once the upload is complete.
     */
    public void setUploadProgress(String url, double progress) {
        Thumbnail t = thumbnails.get(url);
        if (t == null)
            return;
        t.progress.setProgress((int) (progress * 100));
        t.progress.setVisibility(progress < 1.0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A failed image stays in the row, dimmed.
     */
    public void markUploadFailed(String url) {
        Thumbnail t = thumbnails.get(url);
        if (t == null)
            return;
        t.progress.setVisibility(View.GONE);
        t.image.setAlpha(0.3f);
    }

    public void setPublishToSquare(boolean publish) {
        publishToSquareBox.setChecked(publish);
    }

    /**
     * Edit mode shows the delete button.
     */
    public void setEditMode(boolean editMode) {
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Tags are shown above the text, each as "#tag". They may be set before the view exists.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
        if (tagsText != null)
            showTags();
    }

    private void showTags() {
        StringBuilder text = new StringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                if (text.length() > 0)
                    text.append(' ');
                text.append('#').append(tag);
            }
        }
        tagsText.setText(text);
        tagsText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
    }

    /**
     * Called when the "publish to square" box changes.
     */
    protected void onPublishToSquareChanged(boolean publish) {
    }

    /**
     * Called by the delete button.
     */
    protected void clearComments() {
    }

    /**
     * Called by the camera button at the end of the image row.
     */
    protected abstract void openCamera();

    /**
     * Called after the user removed an image from the row.
     */
    protected abstract void onImageRemoved(String url);

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
