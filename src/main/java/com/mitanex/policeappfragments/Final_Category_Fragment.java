/*
 * Inflates a layout holding a WebView and loads into it the address passed in the fragment's
 * arguments under the key "URL".
 */
package com.mitanex.policeappfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitanex.ClareCountySheriffDepartment.R;

/** Shows the page of a web category, its links opening inside it */
public class Final_Category_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching to the fragment manager, which adds the returned view to
		// the container itself.
		View inflatedView = inflater.inflate(R.layout.fragment_final_category, container, false);
		WebView webView = (WebView) inflatedView.findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient());
		// Without an arguments Bundle holding "URL", getArguments() gives null and this line
		// throws.
		webView.loadUrl(getArguments().getString("URL"));
		return inflatedView;
	}
}
