/*
 * Receives a reply address and an ad URL through fragment arguments and copies them into fields in
 * onCreate. Both are shown in text views. Tapping the address starts a mail intent to it, with a
 * subject from resources and a body that formats in the ad URL. Arguments outlive the fragment
 * instance, so the values come back when it is recreated.
 */
package com.BelbeTra.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BelbeTra.R;

/**
 * The reply screen: the ad's reply address and link. Tapping the address starts a mail about
 * the ad.
 */
public class HelpFragment extends Fragment {
    public static final String TAG = HelpFragment.class.getName();
    String address;
    String adUrl;

    public static HelpFragment newInstance(String address, String adUrl) {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putString("address", address);
        args.putString("adUrl", adUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and setText(null) then shows empty text.
        if (getArguments() != null) {
            address = getArguments().getString("address");
            adUrl = getArguments().getString("adUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        TextView addressView = (TextView) rootView.findViewById(R.id.tv_reply_address);
        TextView linkView = (TextView) rootView.findViewById(R.id.tv_ad_link);
        addressView.setText(address);
        linkView.setText(adUrl);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto: URI offers only apps that handle mail;
                // startActivity throws ActivityNotFoundException when none does.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.reply_subject));
                // The reply_body string takes the ad URL as its format argument.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.reply_body, adUrl));
                startActivity(intent);
            }
        });
        return rootView;
    }
}
