/*
 * Shows a dialog in which the user types the text of a picture verification code, and a tap on the
 * picture fetches a new one. Its views, request key, image URL and loading flag are static, so
 * every instance shares them and each create() rebinds them to the newest dialog. Callers build a
 * Builder, which clears the loading flag and URL, then set the request key, image URL and
 * listeners, and then call create(). refreshCode and focusInput rely on the views that create()
 * binds. The loading flag is set by the first load and by refreshCode and is cleared by
 * finishLoading; while it is set, a tap starts no second fetch.
 */
package com.ralmenix.lxj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.http.HttpHelper;
import com.ralmenix.lxj.biz.http.response.PicRandomResponse;
import com.ralmenix.lxj.biz.httpkit.HttpHandler;
import com.ralmenix.lxj.biz.httpkit.contract.HttpResult;
import com.ralmenix.lxj.biz.utils.log.LogKit;
import com.ralmenix.lxj.ui.utils.ImageLoadHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class GetGraphicsRandomCodeDialog extends Dialog {
    /**
     * Static, so the context of the most recently built dialog is the one refreshCode uses for its
     * HTTP request and its resources.
     */
    private static Context appContext = null;
    private static String requestKey = null;
    private static String imageUrl = null;
    private static EditText codeEditText = null;
    private static ImageView codeImageView = null;
    private static Button confirmButton = null;
    private static Button cancelButton = null;
    private static ProgressBar progressBar = null;
    /**
     * True while a code picture is being fetched; while it is set, the picture's click handler
     * ignores taps.
     */
    private static boolean loading = false;

    public GetGraphicsRandomCodeDialog(Context context, int theme) {
        super(context, theme);
        setContext(context);
    }

    private void setContext(Context context) {
        // This is called on an instance but writes the static field, so it replaces the context
        // for every instance.
        this.appContext = context;
    }

    public GetGraphicsRandomCodeDialog(Context context) {
        super(context);
        setContext(context);
    }

    /**
     * Returns null until some create() has bound the input field; after that it returns the
     * field's current text, which may be empty.
     */
    public String getInputText() {
        if (codeEditText == null) {
            return null;
        } else {
            return codeEditText.getText().toString();
        }
    }

    /**
     * Requests a new code picture for requestKey. The steps after the request call run as soon as
     * that call returns: they clear the input, set the loading flag, and replace the picture with
     * a blank placeholder behind the progress bar.
     */
    public static void refreshCode(){
        new HttpHelper(appContext).getPicRandomCode(requestKey, new HttpHandler.SuccessCallback() {
            @Override
            public void onHttpSuccess(HttpResult result) {
                // On success, the response's picRandomUrl is loaded into the picture. Loading ends
                // only when that image load completes or fails, not when the HTTP call returns.
                if (result.isSuccess()) {
                    final PicRandomResponse response = (PicRandomResponse) result;
                    LogKit.v("GetGraphicsRandomCodeDialog", "获取图形验证码成功！！");
                    ImageLoadHelper.getInstance(appContext).displayImage(codeImageView, response.picRandomUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            finishLoading();
                            codeImageView.setImageDrawable(appContext.getResources().getDrawable(R.drawable.graphics_random_code_error));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            finishLoading();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                } else {
                    // A failed response shows the error picture and ends loading at once.
                    LogKit.v("GetGraphicsRandomCodeDialog", "获取图形验证码失败……");
                    codeImageView.setImageDrawable(appContext.getResources().getDrawable(R.drawable.graphics_random_code_error));
                    finishLoading();
                }
            }
        });
        codeEditText.setText("");
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        codeImageView.setVisibility(View.GONE);
        codeImageView.setImageDrawable(appContext.getResources().getDrawable(R.drawable.bg_mid_white));
    }

    /**
     * Clears the loading flag and swaps the progress bar back for the picture, so the next tap can
     * start a refresh.
     */
    private static void finishLoading(){
        loading = false;
        codeImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        /**
         * Resets the shared loading flag and URL, so state left by an earlier dialog neither
         * blocks taps nor reloads an old picture.
         */
        public Builder(Context context) {
            this.context = context;
            GetGraphicsRandomCodeDialog.loading = false;
            GetGraphicsRandomCodeDialog.imageUrl = null;
        }

        public void setRequestKey(String requestKey) {
            GetGraphicsRandomCodeDialog.requestKey = requestKey;
        }

        public void setImageUrl(String imageUrl) {
            GetGraphicsRandomCodeDialog.imageUrl = imageUrl;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * Does nothing until create() has bound the input. After that it focuses the field and
         * asks the input method to show the soft keyboard.
         */
        public void focusInput() {
            if (codeEditText != null) {
                codeEditText.setFocusable(true);
                codeEditText.setFocusableInTouchMode(true);
                codeEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) codeEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(codeEditText, 0);
            }
        }

        public GetGraphicsRandomCodeDialog create() {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the R.style.Dialog theme. The constructor stores this context in the static
            // appContext.
            final GetGraphicsRandomCodeDialog dialog = new GetGraphicsRandomCodeDialog(context, R.style.Dialog);
            View layout = layoutInflater.inflate(R.layout.dialog_get_graphics_random_code, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            codeEditText = (EditText) layout.findViewById(R.id.editText);
            progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
            codeImageView = (ImageView)layout.findViewById(R.id.imageView);
            confirmButton = (Button) layout.findViewById(R.id.btn_confirm);
            cancelButton = (Button) layout.findViewById(R.id.btn_cancal);

            // set listener
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty entry only shows a toast. Otherwise the positive listener is
                    // called, and the dialog stays open unless that listener dismisses it.
                    if(TextUtils.isEmpty(codeEditText.getText().toString())) {
                        Toast.makeText(context, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    } else {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // negativeListener must be set before the button is clicked.
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            codeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap during a fetch is ignored, so only one refresh runs at a time.
                    if(loading) {
                        LogKit.v("GetGraphicsRandomCodeDialog","downloading！！！can not inject again");
                        return;
                    }
                    refreshCode();
                }
            });

            // The initial load sets loading too, so a tap during it starts no refresh.
            if (!TextUtils.isEmpty(imageUrl)) {
                loading = true;
                ImageLoadHelper.getInstance(context).displayImage(codeImageView, imageUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        finishLoading();
                        codeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.graphics_random_code_error));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        finishLoading();
                        codeImageView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
            dialog.setContentView(layout);

            // 设置宽度
            int winWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window is 80% of the display width: a 1080 px display gives 864 px.
            lp.width = (int) (winWidth * 0.80);
            window.setAttributes(lp);

            return dialog;
        }
    }
}
