// Stand-in for the valuesfeng image Picker (io.valuesfeng.picker; not served by the registries
// here), written from the app's calls: the picker screen. A grid of the pictures on the device
// (the media store's, else the files under DCIM, Pictures and the app's own Pictures folder),
// newest first, drawn by the LoadEngine; with the camera on, the first tile takes a photo.
// With count 1 a tap answers at once; with more, taps mark pictures and "完成" answers. The
// answer is RESULT_OK with the chosen pictures as file:// Uris under EXTRA_RESULT_SELECTION.
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import io.valuesfeng.picker.engine.LoadEngine;

public class ImageSelectActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "io.valuesfeng.picker.EXTRA_RESULT_SELECTION";
    public static final String EXTRA_MAX_COUNT = "io.valuesfeng.picker.EXTRA_MAX_COUNT";
    public static final String EXTRA_ENABLE_CAMERA = "io.valuesfeng.picker.EXTRA_ENABLE_CAMERA";
    public static final String EXTRA_ENGINE = "io.valuesfeng.picker.EXTRA_ENGINE";

    private static final int REQUEST_CAPTURE = 0x7c01;
    private static final int COLUMNS = 3;

    private int maxCount;
    private boolean enableCamera;
    private LoadEngine engine;
    private final List<File> pictures = new ArrayList<>();
    private final List<File> chosen = new ArrayList<>();
    private TextView doneView;
    private GridView gridView;
    private TileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_COUNT, 1));
        enableCamera = intent.getBooleanExtra(EXTRA_ENABLE_CAMERA, false);
        engine = intent.getParcelableExtra(EXTRA_ENGINE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = barText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bar.addView(cancel);
        TextView title = barText("选择图片");
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        doneView = barText("");
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!chosen.isEmpty()) {
                    answer(chosen);
                }
            }
        });
        bar.addView(doneView);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        gridView = new GridView(this);
        gridView.setNumColumns(COLUMNS);
        gridView.setHorizontalSpacing(dp(2));
        gridView.setVerticalSpacing(dp(2));
        adapter = new TileAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTile(position);
            }
        });
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (engine != null) {
            engine.pauseOnScroll(gridView);
        }
        pictures.addAll(findPictures());
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return view;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void updateDone() {
        doneView.setVisibility(maxCount > 1 ? View.VISIBLE : View.GONE);
        doneView.setText(String.format(Locale.ROOT, "完成(%d/%d)", chosen.size(), maxCount));
    }

    /** The grid's tile at this position: the camera tile (when on) or a picture. */
    private void onTile(int position) {
        if (enableCamera && position == 0) {
            takePhoto();
            return;
        }
        File picture = pictures.get(enableCamera ? position - 1 : position);
        if (maxCount == 1) {
            List<File> one = new ArrayList<>();
            one.add(picture);
            answer(one);
            return;
        }
        if (chosen.contains(picture)) {
            chosen.remove(picture);
        } else if (chosen.size() < maxCount) {
            chosen.add(picture);
        } else {
            Toast.makeText(this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private void answer(List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        setResult(RESULT_OK, data);
        finish();
    }

    private void takePhoto() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    /** The camera's small picture ("data" extra) is saved under the app's Pictures folder and answered. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) {
            return;
        }
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = getCacheDir();
        }
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        List<File> one = new ArrayList<>();
        one.add(file);
        answer(one);
    }

    // ---- finding pictures ----

    private List<File> findPictures() {
        Set<File> found = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).isFile()) {
                        found.add(new File(path));
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // no media store here: the folders below still count
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found, 3);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found, 3);
        scan(getExternalFilesDir(Environment.DIRECTORY_PICTURES), found, 3);
        List<File> list = new ArrayList<>(found);
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }

    private static void scan(File dir, Set<File> found, int depth) {
        if (dir == null || depth < 0) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, found, depth - 1);
            } else if (isPicture(file.getName())) {
                found.add(file);
            }
        }
    }

    private static boolean isPicture(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }

    // ---- grid ----

    private final class TileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size() + (enableCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            if (enableCamera) {
                return position == 0 ? null : pictures.get(position - 1);
            }
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout tile = new FrameLayout(ImageSelectActivity.this);
            int size = (parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels) / COLUMNS;
            tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            tile.setBackgroundColor(Color.DKGRAY);
            ImageView image = new ImageView(ImageSelectActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Object item = getItem(position);
            if (item == null) {
                image.setScaleType(ImageView.ScaleType.CENTER);
                if (engine != null) {
                    engine.displayImage(android.R.drawable.ic_menu_camera, image);
                } else {
                    image.setImageResource(android.R.drawable.ic_menu_camera);
                }
                image.setContentDescription("拍照");
                return tile;
            }
            File picture = (File) item;
            image.setContentDescription(picture.getName());
            if (engine != null) {
                engine.displayImage(picture.getAbsolutePath(), image);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                image.setImageBitmap(BitmapFactory.decodeFile(picture.getAbsolutePath(), options));
            }
            if (chosen.contains(picture)) {
                TextView mark = new TextView(ImageSelectActivity.this);
                mark.setText("\u2713");
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0xFF2196F3);
                mark.setGravity(Gravity.CENTER);
                int markSize = dp(22);
                tile.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END));
            }
            return tile;
        }
    }
}
