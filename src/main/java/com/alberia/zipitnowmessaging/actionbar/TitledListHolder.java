/*
 * Wraps an inflated view that has a title label and a LinearLayout list. The constructor sets the
 * title text and keeps the root view and the list layout for callers to fill.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alberia.zipitnowmessaging.palm.R;

class TitledListHolder {
  
  final View view;
  
  final LinearLayout listLayout;
  
  TitledListHolder(View view, String title) {
    
    TextView textView = (TextView) view.findViewById(R.id.title);
    
    textView.setText(title);
    
    this.view = view;
    
    listLayout = (LinearLayout) view.findViewById(R.id.list);
  }
  

}
