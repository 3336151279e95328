/*
 * newInstance stores the folder path in the arguments, and onCreateView reads it back, queries the
 * MediaStore for that folder's images and shows them in a three-column grid through Universal
 * Image Loader. A tap starts android-crop with a new cache file as output. The crop is launched
 * from the host activity, so the activity gets the result.
 */
package com.privania.app.camera.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the photos of one album folder, newest first. A tapped photo goes to the square crop
 * (android-crop), whose result (6709) comes back to the activity.
 */
public class AlbumFragment extends Fragment {
    private static final String ARG_PATH = "path";

    public static Fragment newInstance(String albumPath) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, albumPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String> paths = loadPhotos(getArguments().getString(ARG_PATH));
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(3);
        // Layout id 0 is never inflated, because getView builds every cell itself.
        grid.setAdapter(new ArrayAdapter<String>(inflater.getContext(), 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, and the loader is asked again each time, so a reused
                // cell switches to its new photo.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
                // Cells are square, a third of the grid's width; a 1080 px wide grid gives 360 px
                // cells.
                int side = parent.getWidth() / 3;
                image.setLayoutParams(new GridView.LayoutParams(side, side));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(Uri.fromFile(new File(getItem(position))).toString(), image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The millisecond timestamp gives each crop its own output file.
                File out = new File(getContext().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                // start(getActivity()) sends the crop result to the activity, not to this
                // fragment.
                Crop.of(Uri.fromFile(new File(paths.get(position))), Uri.fromFile(out)).asSquare().start(getActivity());
            }
        });
        return grid;
    }

    /**
     * The file paths of the images directly in the folder.
     */
    private List<String> loadPhotos(String albumPath) {
        List<String> paths = new ArrayList<>();
        Cursor cur = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + " like ?",
                new String[]{albumPath + "/%"}, MediaStore.Images.Media.DATE_ADDED + " desc");
        if (cur == null)
            return paths;
        while (cur.moveToNext()) {
            String data = cur.getString(0);
            // Example: for the folder /sdcard/DCIM (length 12), /sdcard/DCIM/a.jpg has its last
            // slash at 12 and is kept, while /sdcard/DCIM/Camera/b.jpg is dropped.
            if (data.lastIndexOf('/') == albumPath.length())
                paths.add(data);
        }
        cur.close();
        return paths;
    }
}
