package com.lorlalin.wifipass;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two key pages: 64-bit keys first, 128-bit keys second. notifyDataSetChanged asks each page
 * for its position, and that is where the page gets the current passphrase.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private Context _context;

	public ViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		_context = context;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return wepkey64_fragment.newInstance(_context, "");
		}
		return wepkey128_fragment.newInstance(_context, "");
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public int getItemPosition(Object object) {
		String passPhrase = WifiUtilsWepActivity.txtPassPhrase.getText().toString();
		if (object instanceof wepkey64_fragment) {
			((wepkey64_fragment) object).updateContent(_context, passPhrase);
		} else if (object instanceof wepkey128_fragment) {
			((wepkey128_fragment) object).updateContent(_context, passPhrase);
		}
		return super.getItemPosition(object);
	}
}
