/*
 * Shows the privacy-policy text from an inflated layout as a settings row and, when tapped, opens
 * the address in R.string.privacyPolicyUrl with an ACTION_VIEW intent. The row view is built once
 * in the constructor and returned from every onCreateView call.
 */
package com.valdario.preferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdario.R;

public class PrivacyPolicyPreference extends Preference {
    RelativeLayout rlParent;
    View privacyPolicyHolder;
    TextView txtPrivacyPolicy;

    public PrivacyPolicyPreference(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root and not attached, then placed inside rlParent below.
        privacyPolicyHolder = layoutInflater.inflate(R.layout.pravicy_policy, null, false);
        txtPrivacyPolicy = privacyPolicyHolder.findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setText(getContext().getString(R.string.privacyPolicyText));
        txtPrivacyPolicy.setTextColor(getContext().getResources().getColor(R.color.privacyPolicyTextColorSettings));
        rlParent = new RelativeLayout(getContext());
        rlParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rlParent.addView(privacyPolicyHolder);

        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = v.getContext().getString(R.string.privacyPolicyUrl);
                // An empty address string makes the tap do nothing.
                if (url != null && url.length() > 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Any exception, such as no app able to open the link, is caught and
                        // ignored, so the tap then does nothing.
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The view from super is discarded; the row built in init is returned each time.
        super.onCreateView(parent);
        return rlParent;
    }
}
