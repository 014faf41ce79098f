/*
 * Shows the chosen photos in a three-column grid, with an add tile while fewer than 15 are held,
 * and lets the user add, replace or preview them before compressing and uploading them. images
 * holds the displayed paths plus a trailing "-1" marker for the add tile. localMediaList holds the
 * same photos as LocalMedia for preview and upload, and initView, onActivityResult and
 * onSelectDone fill both from the same paths. The finish button passes the localMediaList paths to
 * compressMore, which compresses the files one after another and hands the results to upload. A
 * successful upload broadcasts the local paths and the returned file ids with action
 * "store_pictures" and closes the screen.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpClientManager;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.FileUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.yongchun.library.model.LocalMedia;
import com.yongchun.library.view.ImagePreviewActivity;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@EActivity(R.layout.activity_result)
public class SelectResultActivity extends BaseActivity {

    /**
     * Intent key for the list of photo paths, read in initView and sent in the upload broadcast.
     */
    public static final String EXTRA_IMAGES = "extraImages";

    private RecyclerView resultRecyclerView;
    /**
     * Paths shown by the grid, followed by the "-1" add-tile marker while fewer than 15 photos are
     * held. Its size is the adapter's item count.
     */
    private ArrayList<String> images = new ArrayList<>();

    @AfterViews
    void initView() {
        setLeft(0, R.drawable.back);
        setTitleText(getString(R.string.upload_pic_titile));
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no photos are held; otherwise the paths go to compressMore in
                // grid order.
                List<String> pathList = new ArrayList<>();
                if (localMediaList.size() > 0) {
                    for (int i = 0; i < localMediaList.size(); i++) {
                        pathList.add(localMediaList.get(i).getPath());
                    }
                    compressMore(pathList);
                }
            }
        });
        // The caller's earlier photos, if any; a missing extra becomes an empty list.
        images = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        resultRecyclerView = (RecyclerView) findViewById(R.id.result_recycler);
        resultRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                localMediaList.add(new LocalMedia(images.get(i)));
            }
        }
        // The marker is added only below 15 photos, so a full grid shows no add tile.
        if (images.size() < 15) {
            images.add("-1");
        }
        resultRecyclerView.setAdapter(new GridAdapter());
    }

    /**
     * The held photos as LocalMedia, without the marker and in the same order as images. It is the
     * source for preview and for the upload.
     */
    private List<LocalMedia> localMediaList = new ArrayList<>();

    /**
     * 压缩图片
     */
    private void compressMore(List<String> pathList) {
        // Compresses the files one at a time. Each success posts the next queued task, and the
        // success that finds the queue empty uploads all results in order. A failed file stops
        // the chain with a message, and nothing is uploaded.
        final LinkedList<Runnable> taskList = new LinkedList<>();
        // Compressed files in pathList order, because each task starts only after the one before
        // it has succeeded.
        final ArrayList<File> newList = new ArrayList<>();
        // Created on the calling thread, so every task is posted to that thread's looper.
        final Handler handler = new Handler();
        Iterator<String> iterator = pathList.iterator();

        while (iterator.hasNext()) {
            class Task implements Runnable {
                String path;

                Task(String path) {
                    this.path = path;
                }

                @Override
                public void run() {
                    // Compresses one file into FileUtil.getPath(); ignoreBy(300) sets the size
                    // below which Luban does not compress.
                    Luban.with(SelectResultActivity.this)
                            .load(new File(path))
                            .setTargetDir(FileUtil.getPath())
                            .ignoreBy(300)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    newList.add(file);
                                    // With three paths: after the first success newList holds one
                                    // file and the second task is posted, and after the third
                                    // success the queue is empty and all three files go to upload.
                                    if (!taskList.isEmpty()) {
                                        Runnable runnable = taskList.pop();
                                        handler.post(runnable);
                                    } else {
                                        upload(newList);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    tip(getString(R.string.upload_error));
                                }
                            }).launch();
                }
            }
            String path = iterator.next();
            path.replace(" ", "").replace(":", "");
            taskList.add(new Task(path));
        }
        // Starts the chain. pathList must not be empty, since pop on an empty LinkedList throws
        // NoSuchElementException; the finish button calls this only with at least one path.
        handler.post(taskList.pop());
    }

    /**
     * Uploads the files in one multipart request, each under the form key "files", with type "3",
     * the token and the signature sent in the query string.
     */
    void upload(List<File> pathList) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "" + 3);
        map.put("access_token", preferences.getString("access_token", ""));
        // The signature covers type and access_token. The map itself is not sent; its values are
        // repeated in param.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);

        File[] files = new File[pathList.size()];
        String[] fileKeys = new String[pathList.size()];
        int index = 0;
        for (int i = 0; i < pathList.size(); i++) {
            File file = pathList.get(i);
            files[index] = file;
            fileKeys[index] = "files";
            index++;
        }
        String param = "?access_token=" + preferences.getString("access_token", "") + "&type=" + 3 + "&sign=" + sign;
        // Dismissed on every exit path: the error callback, the response callback and the
        // IOException branch.
        final WaitDialog waitDialog = DialogHelper.getWaidDialog(this, "");
        waitDialog.show();
        try {
            OkHttpClientManager.postAsyn("https://zenvimex.gov.cn:8002/api/upload_file" + param, new OkHttpClientManager.ResultCallback2<Response>() {

                @Override
                public void onError(Request request, Exception e) {
                    waitDialog.dismiss();
                    tip(getString(R.string.upload_error));
                }

                @Override
                public void onResponse(Response response) {
                    waitDialog.dismiss();
                    if (response != null) {
                        if (response.getCode() == 1) {
                            if (response.getBody().getSuccess()) {
                                // The server returns the ids of the uploaded files as a single
                                // string in data.
                                String certificateFileIds = (String) response.getBody().getData();
                                // The broadcast carries the original local paths from
                                // localMediaList, not the compressed files.
                                List<String> pathList = new ArrayList<>();
                                for (LocalMedia localMedia : localMediaList) {
                                    pathList.add(localMedia.getPath());
                                }
                                Intent intent = new Intent();
                                intent.putExtra(SelectResultActivity.EXTRA_IMAGES, (Serializable) pathList);
                                intent.putExtra("certificateFileIds", certificateFileIds);
                                intent.setAction("store_pictures");
                                // Receivers registered with LocalBroadcastManager for
                                // "store_pictures" get the paths and ids, and the screen then
                                // closes.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                finish();
                            } else {
                                tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                            }
                        } else {
                            tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                        }
                    }
                }
            }, files, fileKeys);
        } catch (IOException e) {
            e.printStackTrace();
            waitDialog.dismiss();
            tip(getString(R.string.upload_error));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Request 68 replaces the whole selection, and request
        // 66 adds paths.
        if (resultCode == RESULT_OK) {
            if (requestCode == 68) {
                // The returned list is applied only when the result has isDone set to true.
                boolean isDone = data.getBooleanExtra("isDone", false);
                List<LocalMedia> images = (List<LocalMedia>) data.getSerializableExtra("outputList");
                if (isDone) {
                    onSelectDone(images);
                }
            }
            if (requestCode == 66) {
                // Returned paths land after the "-1" marker, so the next loop removes the first
                // marker and adds one back at the end: [a, b, -1] plus [c] becomes [a, b, -1, c],
                // then [a, b, c], then [a, b, c, -1].
                List<String> result = (List<String>) data.getSerializableExtra("outputList");
                if (result != null && result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        localMediaList.add(new LocalMedia(result.get(i)));
                        images.add(result.get(i));
                    }
                }
                for (int i = 0; i < images.size(); i++) {
                    if (images.get(i).equals("-1")) {
                        images.remove(i);
                        break;
                    }
                }
                if (images.size() < 15) {
                    images.add("-1");
                }
                resultRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the held photos with medias and rebuilds both lists. When medias is empty, images
     * holds only the marker while localMediaList keeps its earlier entries.
     */
    public void onSelectDone(List<LocalMedia> medias) {
        images.clear();
        for (LocalMedia media : medias) {
            images.add(media.getPath());
        }
        if (images != null && images.size() > 0) {
            localMediaList.clear();
            for (int i = 0; i < images.size(); i++) {
                localMediaList.add(new LocalMedia(images.get(i)));
            }
        }
        if (images.size() < 15) {
            images.add("-1");
        }
        resultRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Binds images to grid cells. The last cell shows the add tile when it is the marker; any
     * other cell loads its photo with Glide and opens a preview on tap.
     */
    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            LinearLayout take_photo;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.image);
                take_photo = (LinearLayout) itemView.findViewById(R.id.take_photo);
            }
        }

        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GridAdapter.ViewHolder holder, final int position) {
            // Both checks are needed, because with 15 photos the last entry is a real path, not
            // the marker.
            if (position == images.size() - 1 && images.get(position).equals("-1")) {
                holder.take_photo.setVisibility(View.VISIBLE);
                holder.take_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks only for the remaining room, 15 minus the photos held; for example,
                        // 4 photos plus the marker gives size 5 and allows 11 more.
                        ImageSelectorActivity.start(SelectResultActivity.this, 15 - (images.size() - 1), 2, true, false, true);
                    }
                });
            } else {
                holder.take_photo.setVisibility(View.GONE);
                Glide.with(SelectResultActivity.this)
                        .load(new File(images.get(position)))
                        .centerCrop()
                        .into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // images and localMediaList line up position by position because the
                        // marker is kept at the end, so position opens the photo that was tapped.
                        ImagePreviewActivity.startPreview(SelectResultActivity.this, localMediaList, localMediaList, 15, position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

}
