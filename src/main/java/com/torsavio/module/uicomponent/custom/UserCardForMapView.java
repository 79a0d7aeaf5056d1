/*
 * Map overlay card that shows a passenger's phone text and the start and end addresses, and opens
 * the dialer for the number stored by setData. Both constructors inflate layout_usercard_formap
 * and bind the views. The call button is bound once and reads dialNumber when clicked, so a later
 * setData changes which number is dialled without rebinding the listener.
 */
package com.torsavio.module.uicomponent.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavio.module.uicomponent.R;
import com.bralevex.library.login.l5.ThrottledClickListener;
import com.bralevex.library.login.toast.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;

public class UserCardForMapView extends FrameLayout {

    private TextView phoneText;
    private TextView fromPoiText;
    private TextView toPoiText;
    private ImageView callButton;

    public UserCardForMapView(Context context) {
        super(context);
        initViews(context);
    }

    public UserCardForMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_usercard_formap, this);
        findViewById(R.id.card_user_info);
        LinearLayout mapUserHeader = findViewById(R.id.user_header);
        CircleImageView mapIvIcon = findViewById(R.id.iv_header_img);
        phoneText = findViewById(R.id.tv_phone);
        ImageView mapLine = findViewById(R.id.line);
        fromPoiText = findViewById(R.id.tv_from_poi);
        toPoiText = findViewById(R.id.tv_to_poi);
        callButton = findViewById(R.id.iv_call);

        // Clicks go through ThrottledClickListener, so only the clicks it passes on reach
        // onThrottledClick.
        callButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // TextUtils.isEmpty covers both null and "", so a card with no data yet shows the
                // toast instead of opening the dialer.
                if (!TextUtils.isEmpty(dialNumber)) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber));
                    getContext().startActivity(intent);
                } else {
                    ToastUtils.showToast(getContext(), "乘客电话不存在");
                }
            }
        });
    }

    /**
     * Serializable carrier for a card's values; the constructor takes them in the order img,
     * lastTel, start address, end address, tel.
     */
    public static class UserCardAdapter implements Serializable {
        String img;
        /**
         * Shown on the card, while tel is the number dialled, so the shown text and the dialled
         * number can differ.
         */
        String lastTel;
        String startAddr;
        String endAddr;
        String tel;

        public UserCardAdapter(String img, String lastTel, String start, String end, String tel) {
            this.img = img;
            this.lastTel = lastTel;
            this.startAddr = start;
            this.endAddr = end;
            this.tel = tel;
        }

        public String getEndAddr() {
            return endAddr;
        }

        public String getImg() {
            return img;
        }

        public String getLastTel() {
            return lastTel;
        }

        public String getStartAddr() {
            return startAddr;
        }

        public String getTel() {
            return tel;
        }
    }

    /**
     * Stays null until setData is given a non-null adapter.
     */
    String dialNumber = null;

    public void setData(UserCardAdapter data) {
        // A null adapter is ignored, so the card keeps its previous texts and number.
        if (data != null) {
            phoneText.setText(data.getLastTel());
            fromPoiText.setText(data.getStartAddr());
            toPoiText.setText(data.getEndAddr());
            dialNumber = data.getTel();
        }
    }
}
