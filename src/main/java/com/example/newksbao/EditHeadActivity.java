/*
 * Shows the image at the path passed in the ImgeUrl extra and immediately uploads that file as the
 * user's avatar, adding userID and guid from the intent as encoded query parameters.
 * ChatOSSUtils.upload runs the upload on a background thread and reports back through a Handler.
 * The Handler sets RESULT_OK when what is 1, shows a failure toast otherwise, and finishes the
 * activity in both cases.
 */
package com.example.newksbao;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.newksbao.api.Api;
import com.example.newksbao.utils.ChatOSSUtils;
import com.example.newksbao.utils.ImageUtils;

import java.io.File;

/**
 * 修改头像：显示选中的图片并上传为该用户的头像，成功后返回 RESULT_OK
 */
public class EditHeadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("ImgeUrl");
        ImageView image = new ImageView(this);
        image.setImageBitmap(ImageUtils.getLoacalBitmap(path));
        setContentView(image);
        String url = Api.UP_HEAD + "?userID=" + Uri.encode(getIntent().getStringExtra("userID"))
                + "&guid=" + Uri.encode(getIntent().getStringExtra("guid"));
        // The Handler is bound to the main looper, so setResult, the toast and finish run on the
        // UI thread even though the upload thread sends the message.
        ChatOSSUtils.upload(url, new File(path), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    setResult(RESULT_OK);
                } else {
                    Toast.makeText(EditHeadActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
    }
}
