/*
 * Shows a QR code for a string from the Intent, with a hint, an optional id line, and a save
 * button for the framed code. onCreate picks the layout by whether an id was given, then loadLogo
 * either encodes at once without a logo or loads the logo with Picasso into logoTarget, whose
 * callbacks encode with or without it. onDestroy cancels a logo request that is still pending.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.util.ImageUtils;
import com.evvilio.activity.ucoupon.ui.qrcode.LogoQrCodeEncoder;

public class QrCodeActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_URL = "qr_code_url";

    public static final String EXTRA_HINT = "qr_code_hint";

    public static final String EXTRA_CODE_ID = "qr_code_id";

    public static final String EXTRA_LOGO = "qr_logo";

    /**
     * All four values come from the Intent; url is the content that gets encoded.
     */
    String codeId, hint, url, logoUrl;

    private View qrContainer;

    private ImageView qrImageView;

    private TextView hintTextView;

    private TextView codeIdTextView;

    public static void launch(Context context, String qrCodeContent, String hint, String codeId, String logoUrl) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra(EXTRA_URL, qrCodeContent);
        intent.putExtra(EXTRA_HINT, hint);
        intent.putExtra(EXTRA_CODE_ID, codeId);
        intent.putExtra(EXTRA_LOGO, logoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = getIntent().getStringExtra(EXTRA_URL);
        hint = getIntent().getStringExtra(EXTRA_HINT);
        codeId = getIntent().getStringExtra(EXTRA_CODE_ID);
        logoUrl = getIntent().getStringExtra(EXTRA_LOGO);

        // The id picks between the one-line and two-line text layouts; showQrCode checks
        // codeIdTextView for null, since findViewById returns null when the chosen layout lacks
        // that id.
        if (TextUtils.isEmpty(codeId)) {
            setContentView(R.layout.activity_qr_code);
        } else {
            setContentView(R.layout.activity_qr_code_two_line_text);
        }

        qrContainer = findViewById(R.id.qr_code_container);
        // Enabled up front for the save button, which hands this container to
        // ImageUtils.saveViewBitmap.
        qrContainer.setDrawingCacheEnabled(true);
        qrImageView = (ImageView) findViewById(R.id.img_qrcode);
        hintTextView = (TextView) findViewById(R.id.tv_qr_notice);
        codeIdTextView = (TextView) findViewById(R.id.tv_id);

        loadLogo();
    }

    private void loadLogo() {
        if (TextUtils.isEmpty(logoUrl)) {
            showQrCode((Bitmap) null);
        } else {
            showProgressDialog(getString(R.string.is_generating_qr_code));
            // ARGB_8888 keeps the logo's alpha; the progress dialog shown here is hidden in both
            // the loaded and the failed callbacks.
            Picasso.with(this).load(logoUrl).config(Bitmap.Config.ARGB_8888).into(logoTarget);
        }
    }

    /**
     * The code size, logo corner radius and border all come from dimension resources; without a
     * logo only the size is used.
     */
    private void showQrCode(Bitmap logo) {
        int size_max = getResources().getDimensionPixelSize(R.dimen.qrcode_size);
        int radius = getResources().getDimensionPixelSize(R.dimen.qrcode_size_radius);
        int border = getResources().getDimensionPixelSize(R.dimen.qrcode_size_border);
        Bitmap bitmap;

        if (logo != null) {
            bitmap = LogoQrCodeEncoder.encodeWithLogo(url, size_max, logo, radius, border);
        } else {
            bitmap = LogoQrCodeEncoder.encode(url, size_max);
        }
        qrImageView.setImageBitmap(bitmap);
        hintTextView.setText(hint);
        if (codeIdTextView != null && !TextUtils.isEmpty(codeId)) {
            codeIdTextView.setText(codeId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                v.setEnabled(false);
                ImageUtils.saveViewBitmap(qrContainer);
                v.setEnabled(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        Picasso.with(QrCodeActivity.this).cancelRequest(logoTarget);
        super.onDestroy();
    }

    /**
     * Kept in a field because Picasso holds Targets weakly; a Target with no other reference could
     * be collected before the logo arrives.
     */
    private Target logoTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            showQrCode(bitmap);
            hideProgressDialog();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed logo load still shows a plain code without a logo.
            showQrCode((Bitmap) null);
            hideProgressDialog();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

}
