/*
 * Shows the captured face on each resume and then closes the host activity. It reads the bitmap
 * kept in SilentLivenessImageHolder, writes it as a JPEG to a fixed file path and shows it. It
 * then sends a local "broadcast_detection" broadcast and finishes the activity, so the page is
 * short-lived and follow-up work belongs to the broadcast's receivers.
 */
package cn.gov.zenvimex.portal.activity.silentliveness.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.silentliveness.SilentLivenessImageHolder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResultFragment extends BaseFragment {

    private ImageView resultImageView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_page, container, false);

        resultImageView = (ImageView) view.findViewById(R.id.img_result);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The holder is static shared state filled elsewhere; it is read twice, once for saving
        // and once for display.
        Bitmap face= SilentLivenessImageHolder.getImageData();
        saveBitmapToFile(face,"/sdcard/sensetime/face.jpg");
        resultImageView.setImageBitmap(SilentLivenessImageHolder.getImageData());
        //发送广播
        Intent intent = new Intent();
        // Receivers must register for this exact action string to hear about the finished
        // detection.
        intent.setAction("broadcast_detection");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        // Finishing inside onResume closes the page right after the image is saved and broadcast.
        getActivity().finish();
    }
    /**
     * Writes the bitmap as JPEG to savePath, creating missing parent directories first. An
     * IOException is only printed, so callers never learn whether the write succeeded.
     */
    private void saveBitmapToFile(Bitmap bitmap, String savePath){
        try{
            File filePic = new File(savePath);
            if (!filePic.exists()) {
                // 仅当目录新建成功而文件创建失败时放弃写入
                if(filePic.getParentFile().mkdirs() && !filePic.createNewFile()) return;
            }
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(filePic));
            // Quality 80 on the 0–100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        }catch(IOException e){
            e.printStackTrace();
        }
    }
}
