/*
 * Turns a text phrase into eight keys through WifiWep64Key.convertWep64Key and shows them as
 * numbered rows in a list, copies a tapped key to the clipboard, and keeps a shareable text
 * version in WifiUtilsWepActivity.sbShare64. The phrase reaches the fragment through its arguments
 * at creation and later through updateContent. Only updateContent with non-empty text runs
 * setwep64Keys, which stores the key array and calls fillListView. fillListView refills the static
 * wepKeysArrayList, wraps it in a fresh CustomWEPKeyListAdapter and sets the click handler.
 * updateContent must come after onCreateView, since it uses the views found there, and the static
 * _context must be set by then.
 */
package com.lorlalin.wifipass;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.wifipass.keygenerator.WifiWep64Key;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

public class wepkey64_fragment extends Fragment {
	
	/**
	 * Static, so one value is shared by every instance and replaced by each newInstance or
	 * updateContent call; the adapter constructor, getView and the click handler all use it
	 * without checking for null.
	 */
	public static Context _context;

	/**
	 * Only the Bundle key under which newInstance stores the phrase and onCreate reads it back; it
	 * is never displayed.
	 */
	private static final String EXTRA_CONTENT = "init text !!!!64";

	private static final String TAG = "wepkey64_fragment";
	
	/**
	 * Recreated by each fillListView call; the adapter keeps no rows of its own but reads the
	 * static wepKeysArrayList.
	 */
	public CustomWEPKeyListAdapter listAdapter;
	// holds the text lines for the wep 64 keys shown in the list
    public static ArrayList<String> wepKeysArrayList = new ArrayList<String>();
	
    private WifiWep64Key wep64keyObj = new WifiWep64Key();	
  	private LinearLayout mainFragWep64Bit;
    
  	TextView mTextView;
  	TextView textLine;
    
    // WEP keys array
    private String[] wep64keysarray;
    
    private String mContent;	
    
    /**
     * Found in onCreateView. fillListView sets its adapter and click handler, so it must be
     * non-null when updateContent runs.
     */
    public ListView wepkeysListView;	
	
	/**
	 * Stores the context statically before the fragment exists, and puts the phrase in the
	 * arguments bundle so that onCreate can restore it into mContent.
	 */
	public static Fragment newInstance(Context context, String content) {		
		
		_context = context;
		Bundle args = new Bundle();
		args.putString(EXTRA_CONTENT, content);

		wepkey64_fragment fragment = new wepkey64_fragment();
		fragment.setArguments(args);
		return fragment;
	}

	// *********************
	// * Lifecycle methods *
	// *********************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");

		super.onCreate(savedInstanceState);

		// Expects creation through newInstance, since otherwise getArguments() returns null. The
		// phrase restored here is not turned into keys until updateContent runs.
		mContent = getArguments().getString(EXTRA_CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach()");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()");

		View view = inflater.inflate(R.layout.wepkey64_fragment_layout, container, false);

        mainFragWep64Bit = (LinearLayout) view.findViewById(R.id.fragWep64Bit);        
        
        mTextView = (TextView) view.findViewById(R.id.txt64bitText);
        textLine = (TextView) view.findViewById(R.id.textLine);
       
        wepkeysListView = (ListView) view.findViewById(R.id.wepListView64Bit);
        
		// Applies the font to the two text views only when _context is already set.
		setUpFonts();
        
        // Tapping the fragment's background closes the activity's context menu.
        mainFragWep64Bit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	hideParentContextMenu();              
	        }
        });
        			
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView()");
	}
	
	// *******************************
	// * State updating methods here *
	// *******************************

	public void updateContent(Context context, String content) {
		_context = context;
		Log.d(TAG, "updateContent()");
		
		mContent = content;
		
		// Null or empty text leaves the earlier keys, list rows and share text as they were.
		if (mContent != null && !mContent.equals("")) {
            setwep64Keys();
            setUpFonts();
        }
		
	}
	
	private void setUpFonts() {
		if (_context != null) {
			// set font
			AssetManager am = _context.getAssets();
			// Locale.US keeps the formatted asset path "fonts/the_one_true_font_system_8x12.ttf"
			// the same whatever the device locale.
			final Typeface myTypeface = Typeface.createFromAsset(am, String.format(
					Locale.US, "fonts/%s", "the_one_true_font_system_8x12.ttf"));
			
			mTextView.setTypeface(myTypeface);	 
			
			textLine.setTypeface(myTypeface);
		}
	}
	
	private void setwep64Keys() { 
		
		Log.d("MMM " + wepkey64_fragment.class.getName(), " setwep64Keys entered!");
		
		// The returned array must hold at least eight entries, because fillListView and the click
		// handler read indexes 0 to 7. It is kept in a field so that a click copies the same
		// values the list shows.
		wep64keysarray = wep64keyObj.convertWep64Key(mContent);
		
		fillListView();
	}
	
	private void fillListView() {
		
		// The list is static and shared, so without clearing it each call would append eight more
		// rows and getCount would keep growing.
		wepKeysArrayList.clear();
		// The adapter constructor reads _context, so _context must be non-null here.
		listAdapter = new CustomWEPKeyListAdapter();		
		
		// Add items into the adapter		
		listAdapter.addItem("<1> " + wep64keysarray[0]);	
		listAdapter.addItem("<2> " + wep64keysarray[1]);	
		listAdapter.addItem("<3> " + wep64keysarray[2]);	
		listAdapter.addItem("<4> " + wep64keysarray[3]);
		listAdapter.addItem("<5> " + wep64keysarray[4]);	
		listAdapter.addItem("<6> " + wep64keysarray[5]);	
		listAdapter.addItem("<7> " + wep64keysarray[6]);	
		listAdapter.addItem("<8> " + wep64keysarray[7]);
		
		// Cleared and then filled once, the buffer holds exactly the latest eight keys, one "Key
		// n: value" line each, in array order.
		WifiUtilsWepActivity.sbShare64.setLength(0); // to clear it
		   
	   String sbToAppend64 = "Key 1: " + wep64keysarray[0] + "\n"
		   		+ "Key 2: " + wep64keysarray[1] + "\n"
		   		+ "Key 3: " + wep64keysarray[2] + "\n"
		   		+ "Key 4: " + wep64keysarray[3] + "\n"
		   		+ "Key 5: " + wep64keysarray[4] + "\n"
		   		+ "Key 6: " + wep64keysarray[5] + "\n"
		   		+ "Key 7: " + wep64keysarray[6] + "\n"
		   		+ "Key 8: " + wep64keysarray[7] + "\n";
		   
	   WifiUtilsWepActivity.sbShare64.append(sbToAppend64);	
		
		 // Assign adapter to ListView
		 wepkeysListView.setAdapter(listAdapter); 
		 
		 listAdapter.notifyDataSetChanged();  
		 
		 Log.d("MMM " + wepkey64_fragment.class.getName(), " fillListView() item filled!");		
		
		// Without a context, no new click handler is set on the list.
		if (_context != null) {
			Log.d("MMM " + wepkey64_fragment.class.getName(), " context is not null!");
			
			// list OnClickListener: copies the tapped key to the clipboard
			wepkeysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//position is the position of the item
					
					Log.d("MMM " + wepkey64_fragment.class.getName(), " item clicked!");
					
					ClipboardManager clipboard = (ClipboardManager) 
						    _context.getSystemService(Context.CLIPBOARD_SERVICE);
					
					// Positions 0 to 7 map to the same array indexes in the order the rows were
					// added. The clipboard receives the bare key without the "<n> " prefix shown
					// in the row. Any other position copies nothing but still blinks and shows the
					// toast.
					if (position == 0) {
						ClipData clip = ClipData
							    .newPlainText("Copy", wep64keysarray[0]);
						clipboard.setPrimaryClip(clip);							
					
					} else if (position == 1) {
						ClipData clip = ClipData
							    .newPlainText("Copy", wep64keysarray[1]);
						clipboard.setPrimaryClip(clip);							
					
					} else if (position == 2) {
						ClipData clip = ClipData
							    .newPlainText("Copy", wep64keysarray[2]);
						clipboard.setPrimaryClip(clip);							
					
					} else if (position == 3) {
						ClipData clip = ClipData
							    .newPlainText("Copy", wep64keysarray[3]);
						clipboard.setPrimaryClip(clip);			
						
					} else if (position == 4) {
						ClipData clip = ClipData
							    .newPlainText("Copy", wep64keysarray[4]);
						clipboard.setPrimaryClip(clip);
										
					} else if (position == 5) {
						ClipData clip = ClipData
							    .newPlainText("Copy", wep64keysarray[5]);
						clipboard.setPrimaryClip(clip);
						
					} else if (position == 6) {
						ClipData clip = ClipData
							    .newPlainText("Copy", wep64keysarray[6]);
						clipboard.setPrimaryClip(clip);		
						
					} else if (position == 7) {
						ClipData clip = ClipData
							    .newPlainText("Copy", wep64keysarray[7]);
						clipboard.setPrimaryClip(clip);	

					}
										
					// The tapped row's own views blink, looked up by the same ids that the
					// adapter's item layouts use.
					TextView wepKeysNumber = (TextView) view
							.findViewById(R.id.itemNumber);
					TextView wepKeysText = (TextView) view
							.findViewById(R.id.itemName);
					TextView copyText = (TextView) view
							.findViewById(R.id.itemCOPY);
					
					wepKeysNumber.startAnimation(AnimationUtils
							.loadAnimation(_context, R.anim.blink_for_copy));
					wepKeysText.startAnimation(AnimationUtils
							.loadAnimation(_context, R.anim.blink_for_copy));
					copyText.startAnimation(AnimationUtils
							.loadAnimation(_context, R.anim.blink_for_copy));

			        TastyToast.makeText(_context.getApplicationContext(), getString(R.string.copied), TastyToast.LENGTH_LONG, 1);
					
					hideParentContextMenu();					
				}
				
			});
		}
	}
	
	/**
	 * Dismisses the activity's static context menu if one exists, then resets
	 * isContextMenuDismissing to false; any exception is caught and ignored.
	 */
	private void hideParentContextMenu() {
		try {
			if (WifiUtilsWepActivity.contextMenuView != null) {
				WifiUtilsWepActivity.contextMenuView.dismiss();			
			}
			
			WifiUtilsWepActivity.isContextMenuDismissing = false;
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Custom list for the WEP keys<br><br>
	 * 
	 * This list class will host the WEP keys for the list.
	 * 
	 */
	class CustomWEPKeyListAdapter extends BaseAdapter {
		/**
		 * Holds the positions of rows added with addSectionHeaderItem. fillListView adds none, so
		 * every row here is of type 2.
		 */
		private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

	    private LayoutInflater mInflater;

	    // for single item
	    public class ViewHolder {
	        TextView wepKeysNumber;
	        TextView wepKeysText;
	        TextView copyText;
	    }

	    public CustomWEPKeyListAdapter() {
	    	mInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }	  

	    // return type is the amount of all list items
	    @Override
	    public int getCount() {
	    	return wepkey64_fragment.wepKeysArrayList.size();
	    }

	    // view type
	    @Override
	    public int getViewTypeCount() {
	        // With the eight rows added by fillListView this is 8, so the type values 1 and 2
	        // returned below lie in the range 0 to 7.
	        return getCount();
	    }

	    @Override
	    public int getItemViewType(int position) {
	        // Returns 1 for a section header row and 2 for a key row.
	        return sectionHeader.contains(position) ? 1 : 2;
	    }

	    @Override
	    public String getItem(int position) {
	    	return wepkey64_fragment.wepKeysArrayList.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    // add one individual list item
	    public void addItem (String item) {
	    	wepkey64_fragment.wepKeysArrayList.add(item);
	    }
	    
	    public void addSectionHeaderItem(String header) {
	    	wepkey64_fragment.wepKeysArrayList.add(header);
	        // The header was just appended, so its position is size minus one, for example 0 for
	        // the first row.
	        sectionHeader.add(wepkey64_fragment.wepKeysArrayList.size() - 1);
	    }

	    // make the views
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// A recycled view brings its ViewHolder as its tag. A new view is inflated by type,
	    	// and key rows use list_item_for_inch when WifiUtilsWepActivity.screenInches is 5 or
	    	// less and list_item otherwise.
	    	ViewHolder holder = null;

	        int type = getItemViewType(position);
	        
	    	// if the view is empty, inflate it
	        if (convertView == null) {
	            holder = new ViewHolder();

	            switch (type) {
		            case 1:
		                convertView = mInflater.inflate(R.layout.list_section, null);
		                holder.wepKeysText = (TextView) convertView .findViewById(R.id.textSeparator);		                
		                break;
		            default:	
		            	// inflate the layout according to the screen size
		            	if (WifiUtilsWepActivity.screenInches <= 5) {
		            		convertView = mInflater.inflate(R.layout.list_item_for_inch, null);
		            	} else {
		            		convertView = mInflater.inflate(R.layout.list_item, null);
		            	}
		            	
			            holder.wepKeysNumber = (TextView) convertView
			                    .findViewById(R.id.itemNumber);
			            holder.wepKeysText = (TextView) convertView
			                    .findViewById(R.id.itemName);	
			            holder.copyText = (TextView) convertView
			                    .findViewById(R.id.itemCOPY);
	            		
	            		break;
	            }	           
	            
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }		
			            
	        // set the string item and set other items according to the saved string
	        // Bind the data efficiently with the holder.
	        holder.wepKeysNumber.setText("<" + String.valueOf(position+1) + ">");
	        // The number view shows position plus one, for example "<8>" for row 7, while the item
	        // text already carries its own "<n> " prefix from fillListView.
	        holder.wepKeysText.setText(getItem(position));	        		
			
			// load the font
	        AssetManager am = _context.getAssets();
			// The font is loaded from assets again on every getView call, whether or not the view
			// was recycled.
			final Typeface myTypeface = Typeface.createFromAsset(am, String.format(
					Locale.US, "fonts/%s", "the_one_true_font_system_8x12.ttf"));
	        
			holder.wepKeysNumber.setTypeface(myTypeface);
			holder.wepKeysText.setTypeface(myTypeface);
			holder.copyText.setTypeface(myTypeface);
	        
	        // return the customized view for the item
	        return convertView;	    
	    }
	}
}
