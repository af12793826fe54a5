/*
 * Builds one of three dialogs chosen by a type code: a titled two-button message, a bottom sheet
 * for picking a head image, or an update prompt. Each constructor stores its arguments, creates
 * the Dialog and calls initDialog, which inflates the layout for that type and shows it at once.
 * For the image sheet, the host Activity receives the results and must pass them to
 * activityResult. That method chains a gallery pick or a camera shot into a 100 by 100 crop, saves
 * the cropped bitmap to external storage, reads it back as Base64 and uploads it, then stores and
 * displays the returned image address.
 */
package com.ixdenex.tourtalkb.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.constants.UrlConstants;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.http.Http;
import com.ixdenex.tourtalkb.model.UserModel;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomDialog {

    /**
     * Cast to Activity when the gallery, camera and crop requests start, so the image dialog needs
     * an Activity context.
     */
    private Context mContext;
    /**
     * Null until setClickListener is called; the two-button dialog calls it on every tap, so it
     * must be set before the user can tap.
     */
    private ClickListener mClickListener;
    /**
     * Selects the layout in initDialog; a value other than the three codes sets no content view
     * but still shows the empty dialog.
     */
    private int type;
    private int titleStringId;
    private int contentStringId;
    private int leftBtnStringId;
    private int rightBtnStringId;
    private int drawableId;
    private Dialog dialog;
    private String title;
    private String content;
    private String versionCode;
    private TextView dialog_title;
    /**
     * Private, so callers outside the class pass the raw numbers 1, 2 or 3 as type.
     */
    private static final int ONEBUTTON = 1;
    private static final int CHOOSEIMG = 2;
    private static final int VERSION = 3;
    /**
     * Only the image constructor sets it, and both activityResult and the upload callback write
     * into it, so crop results must reach a dialog built with that constructor.
     */
    private RoundImageView user_head;
    /**
     * Holds the last cropped bitmap once a PHOTORESULT arrives.
     */
    public Bitmap photo;
    /**
     * Compared with resultCode in activityResult; 0 equals Activity.RESULT_CANCELED, so cancelled
     * results are dropped.
     */
    public final int NONE = 0;
    /**
     * The three request codes must stay distinct, since activityResult uses them alone to tell
     * gallery, camera and crop results apart.
     */
    public final int PHOTOZOOM = 2; // 相册
    public final int PHOTORAPH = 1; // 拍照
    public final int PHOTORESULT = 3;// 结果
    public final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Two-button form: -1 for contentStringId or drawableId hides that view, while the title and
     * button ids go straight to setText and must be real string resources. The dialog is already
     * showing when this returns.
     */
    public CustomDialog(Context context, int type, int titleStringId,
                        int contentStringId, int leftBtnStringId, int rightBtnStringId,
                        int drawableId) {
        mContext = context;
        this.type = type;
        this.titleStringId = titleStringId;
        this.contentStringId = contentStringId;
        this.leftBtnStringId = leftBtnStringId;
        this.rightBtnStringId = rightBtnStringId;
        this.drawableId = drawableId;
        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setCanceledOnTouchOutside(false);
        initDialog();
    }

    /**
     * Image-picker form: initDialog shows the sheet before setViewBottom docks it full width at
     * the bottom; user_head is only needed once a result arrives, so storing it last is enough.
     */
    public CustomDialog(Context context, int type,
                        RoundImageView user_head) {
        mContext = context;
        this.type = type;
        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setCanceledOnTouchOutside(false);
        initDialog();
        setViewBottom(dialog);
        this.user_head = user_head;
    }

    /**
     * Update form: content must be stored before initDialog copies it into the text view, and
     * setViewFull runs first so the window is already full width when shown.
     */
    public CustomDialog(Context context, int type, String versioncode,
                        String content) {
        mContext = context;
        this.type = type;
        this.versionCode = versioncode;
        this.content = content;
        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setCanceledOnTouchOutside(false);
        setViewFull(dialog);
        initDialog();
    }

    /**
     * Removes the decor padding and stretches the window to the screen width, while its height
     * follows the content.
     */
    private void setViewFull(Dialog dialog) {
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    /**
     * Same as setViewFull, but also docks the window at the bottom edge.
     */
    private void setViewBottom(Dialog dialog) {
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    /**
     * Inflates and wires the layout for the type, then always calls show, which is why each
     * constructor displays the dialog straight away.
     */
    private void initDialog() {
        switch (type) {
            case ONEBUTTON:
                dialog.setContentView(R.layout.register_success_dialog);
                setViewFull(dialog);
                TextView dialog_title = (TextView) dialog
                        .findViewById(R.id.dialog_title);
                dialog_title.setText(titleStringId);

                ImageView logo = (ImageView) dialog.findViewById(R.id.dialog_logo);

                // -1 means no image: the logo is removed from the layout rather than left blank.
                if (drawableId == -1) {
                    logo.setVisibility(View.GONE);
                } else {
                    logo.setImageResource(drawableId);
                }

                TextView content = (TextView) dialog
                        .findViewById(R.id.dialog_content);

                if (contentStringId == -1) {
                    content.setVisibility(View.GONE);
                } else {
                    content.setText(contentStringId);
                }

                // Neither button dismisses the dialog; the listener has to close it itself.
                TextView leftButton = (TextView) dialog
                        .findViewById(R.id.dialog_back_tv);
                leftButton.setText(leftBtnStringId);
                leftButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mClickListener.onLeftClick();
                    }
                });

                TextView rightButton = (TextView) dialog
                        .findViewById(R.id.dialog_login_tv);
                rightButton.setText(rightBtnStringId);
                rightButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mClickListener.onRightClick();
                    }
                });
                break;
            case CHOOSEIMG:
                dialog.setContentView(R.layout.choose_head_dialog);
                dialog.findViewById(R.id.go_photos).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 从相册选择图片
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                // The pick comes back under PHOTOZOOM with the chosen image's Uri
                                // in data, which activityResult hands to the crop step.
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                                ((Activity) mContext).startActivityForResult(intent, PHOTOZOOM);
                                dismiss();
                            }
                        });
                dialog.findViewById(R.id.go_camera).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The camera writes its full image to yiyou.jpg at the external
                                // storage root; activityResult rebuilds the same path for
                                // PHOTORAPH, so the two names must match.
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                                "/yiyou.jpg")));
                                ((Activity) mContext).startActivityForResult(
                                        intent, PHOTORAPH);
                                dismiss();
                            }
                        });
                dialog.findViewById(R.id.cancel).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });
                break;
            case VERSION:
                dialog.setContentView(R.layout.version_check_dialog);
                TextView version_content = (TextView) dialog.findViewById(R.id.version_content);
                version_content.setText(this.content);
                dialog.findViewById(R.id.home_dialog_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the fixed download page in whatever app handles ACTION_VIEW for
                        // it, then closes the dialog.
                        Uri uri = Uri.parse("http://shouji.baidu.com/software/9404819.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                        dismiss();
                    }
                });
                dialog.findViewById(R.id.home_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
        }
        dialog.show();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Unlike dismiss, hide keeps the dialog so that show can bring it back.
     */
    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Must be called from the host Activity's onActivityResult. Example: a camera shot returns
     * code 1, so a crop of yiyou.jpg starts; the crop returns code 3, and its bitmap is saved,
     * shown and uploaded.
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != NONE) {
            // Handled before the null check because a capture that was given EXTRA_OUTPUT can
            // return no data Intent, while gallery and crop results need one.
            if (requestCode == PHOTORAPH) {
                // 设置文件保存路径这里放在跟目录下
                File picture = new File(Environment.getExternalStorageDirectory() + "/yiyou.jpg");
                startPhotoZoom(Uri.fromFile(picture));
            }
            if (data == null) {
                return;
            }
            if (requestCode == PHOTOZOOM) {
                startPhotoZoom(data.getData());
            }

            // The crop asked for return-data, so the bitmap arrives in the extras under "data"; if
            // the extras are null, nothing is saved or uploaded.
            if (requestCode == PHOTORESULT) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    photo = extras.getParcelable("data");
                    // The file must be written before doUpdateImg, which reads it back for the
                    // upload.
                    SavePicInLocal(photo);
                    user_head.setImageBitmap(photo);
                    doUpdateImg();
                }
            }
        }
    }

    /**
     * Requests a square crop with a 1:1 aspect ratio and a 100 by 100 output, with the bitmap
     * returned inside the result Intent under PHOTORESULT instead of written to a file.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        ((Activity) mContext).startActivityForResult(intent, PHOTORESULT);

    }

    /**
     * Encodes the bitmap as PNG, where the quality argument is ignored because PNG is lossless,
     * and writes it to yiyouuserimg.jpg at the storage root, the file readStream opens. Failures
     * are only printed.
     */
    private void SavePicInLocal(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
            byte[] photoBytes = baos.toByteArray();
            File fileImage = new File(
                    Environment.getExternalStorageDirectory() + "/yiyouuserimg.jpg");
            fos = new FileOutputStream(fileImage);
            bos = new BufferedOutputStream(fos);
            bos.write(photoBytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // bos is closed before fos, so its buffered bytes are flushed into the file stream
            // while that stream is still open.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface ClickListener {
        public void onLeftClick();

        public void onRightClick();
    }

    /**
     * Delegates to readStream, which catches every Exception itself, so the throws clause is not
     * reached through this call.
     */
    public static String GetPicString() throws Exception {

        return readStream();

    }

    /**
     * Decodes the saved file, re-encodes it as PNG at quality 100, then Base64 with DEFAULT flags,
     * which wrap lines every 76 characters. A missing file throws on open, and an undecodable one
     * leaves bitmap null so compress throws; both are caught and leave the empty result.
     */
    public static String readStream() {
        String mImage = "";
        FileInputStream imageStream;
        try {
            imageStream = new FileInputStream(Environment.getExternalStorageDirectory() + "/yiyouuserimg.jpg");
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // written bytes.
            baos.close();
            byte[] buffer = baos.toByteArray();
            mImage = Base64.encodeToString(buffer, 0,
                    buffer.length, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mImage;
    }

    /**
     * Sends the Base64 image with request id 1 to MODIFY_HEAD_METHOD; the parameter array
     * alternates name and value, headImage and then openId. Both error callbacks are empty, so a
     * failed upload leaves the local preview in place.
     */
    private void doUpdateImg() {
        String headImage = readStream();
        Log.d("TAG", "文件长度" + headImage.length());
        // A missing or undecodable image is not uploaded.
        if (headImage.isEmpty()) {
            return;
        }
        Http http = new Http(mContext);
        http.onHttp(1, UrlConstants.MODIFY_HEAD_METHOD, new Http.OnHttpListener() {

            @Override
            public void httpError(int httpId) {
            }

            @Override
            public void dataError(int httpId, String stateCode) {
            }

            @Override
            public void httpDone(int httpId, JSONObject response) {
                SharedPreferences setting = mContext.getSharedPreferences(UserConstants.USER_DATA_NAME, Context.MODE_PRIVATE);
                try {
                    // The returned "data" string is committed synchronously under USER_HEAD and
                    // then loaded into user_head; if "data" is missing, the JSONException skips
                    // both steps.
                    setting.edit().putString(UserConstants.USER_HEAD,
                            response.getString("data")).commit();
                    Http.displayImage(mContext, response.getString("data"), user_head);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new String[]{"headImage", headImage, "openId", UserModel.getInstance().getOpenId()});
    }
}
