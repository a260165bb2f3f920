/*
 * Builds an overlay view in code: a vertical layout with a translucent dark background and a short
 * fade-in, holding a content panel with an optional title, a pager of the given items, an optional
 * page indicator and an optional cancel button. Callers pass the items, and optionally settings,
 * through a(List, c_2); it stores the settings in field a and runs b, which calls c to assemble
 * the panel. Tapping the background or the cancel button calls the listener set through
 * a(OnDismissListener). The pager is the support ViewPager when reflection can create it,
 * otherwise SocializeViewPager.
 */
package com.umeng.socialize.shareboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.shareboard.widgets.SocializeViewPager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

class i extends LinearLayout 
{
	   /**
	    * Settings read by every build method; assigned only in a(List, c_2), so it is null until
	    * that runs.
	    */
	   private c_2 a;
	   /**
	    * Read at tap time, so it may be set before or after the view is built; while null, taps do
	    * nothing.
	    */
	   private PopupWindow.OnDismissListener b;
	   
	   public i(Context context)
	    {
	      super(context);
	    }

	   public i(Context context, AttributeSet attrs)
	    {
	      super(context, attrs);
	    }

	    @TargetApi(11)
	    public i(Context ctx,AttributeSet attrs,int defStyle)
	    {
	      super(ctx,attrs,defStyle);
	    }

	    @TargetApi(21)
	    public i(Context context,
	                                   AttributeSet attrs,
	                                   int defStyle,
	                                   int defStyleRes)
	    {
	      super(context, attrs, defStyle, defStyleRes);
	    }
	    
	    public void a(List<e_2> data)
	    {
	    	a(data,new c_2());
	    }

	    public void a(List<e_2> data, c_2 newConfig)
	    {
	       // A null argument is replaced by a new c_2, so the result matches the one-argument
	       // form.
	       if (newConfig == null)
	       {
	           this.a = new c_2();
	       }
	       else
	       {
	           this.a = newConfig;
	       }
	       this.b(data);
	    }
	    
	    private void b(List<e_2> data)
	    {
	       // An alpha of 50 out of 255 gives black at roughly 20% opacity.
	       setBackgroundColor(Color.argb(50, 0, 0, 0));
	       AlphaAnimation animation = new AlphaAnimation(0, 1);
	       animation.setDuration(100L);
	       setAnimation(animation);
	       setOrientation(VERTICAL);
	       // With c_2.c the panel sits at the bottom; with c_2.b it is centered with 36dp side
	       // padding; any other value keeps the default gravity.
	       if (a.o == c_2.c)
	       {
	    	   this.setGravity(Gravity.BOTTOM);
	       }
	       else if (a.o == c_2.b)
	       {
	           this.setGravity(Gravity.CENTER);
	           int padding = a(36);
	           this.setPadding(padding, 0, padding, 0);
	       }
	       setOnClickListener(new OnClickListener()
	       {
	           public void onClick(View v)
	           {
	        	   if (i.this.b != null)
	        	   {
	        		   i.this.b.onDismiss();
	        	   }
	           }
	       });
	       View content = c(data);
	       // c returns null only when neither pager could be created; the dimmed background is
	       // then shown alone.
	       if (content == null)
	       {
	           return;
	       }
	       // A clickable panel consumes its own taps, so they never reach the background's dismiss
	       // listener.
	       content.setClickable(true);
	       addView(content);
	    }

		/**
		 * Creates the content view shown on top of the dimmed background.
		 */
		private View c(List<e_2> data) {
			LinearLayout layout = new LinearLayout(getContext());
			layout.setBackgroundColor(this.a.p);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The extra top margin applies only in centered mode and only when a.w is nonzero.
			if (this.a.o == c_2.b && this.a.w != 0) {
				lp.topMargin = this.a.w;
			}
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(lp);

			// title view
			if (this.a.g) {
				View titleView = c();
				layout.addView(titleView);
			}

			// The value from a.l is later used as the pager height in dp by a(View, int).
			int actualRow = this.a.l(data.size());
			ViewPager pager = e();
			if (pager != null) {
				h adapter = new h(getContext(), this.a);
				adapter.a(data);
				a(pager, actualRow);
				layout.addView(pager);
				pager.setAdapter(adapter);

				a_2 indicator = null;
				// The indicator is created only when a.I is true.
				if (this.a.I)
					indicator = a();
				if (indicator != null) {
					indicator.setPageCount(adapter.b());
					layout.addView(indicator);
				}
				final a_2 finalIndicator = indicator;
				ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int position) {
						if (finalIndicator != null)
							finalIndicator.setSelectedPosition(position);
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				};

				// getMethod throws when addOnPageChangeListener is missing, so f returns false and
				// setOnPageChangeListener is used instead, which replaces rather than adds a
				// listener.
				if (f()) {
					pager.addOnPageChangeListener(pageChangeListener);
				} else {
					pager.setOnPageChangeListener(pageChangeListener);
				}
			} else {
				SocializeViewPager socializeViewPager = g();
				// If SocializeViewPager cannot be created either, no panel is returned.
				if (socializeViewPager == null)
					return null;
				g adapter = new g(
						getContext(), this.a);
				adapter.a(data);
				a(socializeViewPager, actualRow);
				layout.addView(socializeViewPager);
				socializeViewPager.setAdapter(adapter);
				a_2 indicator = null;
				if (this.a.I)
					indicator = a();
				if (indicator != null) {
					indicator.setPageCount(adapter.a());
					layout.addView(indicator);
				}

				final a_2 finalIndicator = indicator;
				socializeViewPager
						.a(new SocializeViewPager.OnPageChangeListener() {
							public void a(int arg0, float arg1, int arg2) {
							}

							public void b(int arg0) {
							}

							// This one-int callback forwards the position to the indicator,
							// keeping it in step with the pages.
							public void a(int position) {
								if (finalIndicator != null) {
									finalIndicator.setSelectedPosition(position);
								}
							}
						});
			}

			// The cancel button is added last, below the pager and indicator, only when a.j is
			// true.
			if (this.a.j) {
				View cancelButton = this.b();
				layout.addView(cancelButton);
			}

			return layout;
		}
		   private View c()
		   {
		       TextView v = new TextView(getContext());
		       v.setText(this.a.h);
		       v.setTextColor(this.a.i);
		       v.setTextSize(16);
		       v.setGravity(Gravity.CENTER);
		       // The title stays on one line and is cut off with an ellipsis at its end.
		       v.setMaxLines(1);
		       v.setEllipsize(TextUtils.TruncateAt.END);
		       LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		       lp.topMargin = a(20);
		       v.setLayoutParams(lp);
		       return v;
		     }
		   private void a(View view, int rowCount)
		   {
		       int topPadding = a(20);
		       int w = LinearLayout.LayoutParams.MATCH_PARENT;
		       // The int row value goes through a(float), so it becomes a height in pixels; for
		       // example 200 at density 1.5 gives 300 px.
		       int h = a(rowCount);
		       LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		       lp.topMargin = topPadding;
		       // Both side margins are 10dp; the 20dp value serves as both top margin and bottom
		       // padding.
		       lp.rightMargin = (lp.leftMargin = a(10));
		       view.setLayoutParams(lp);
		       view.setPadding(0, 0, 0, topPadding);
		     }
		   
		   public a_2 a()
		   {
		       int magin = a(20);
		       a_2 v = new a_2(
		         getContext());
		       LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		         LinearLayout.LayoutParams.MATCH_PARENT, 
		         LinearLayout.LayoutParams.WRAP_CONTENT);
		       lp.bottomMargin = magin;
		       v.setLayoutParams(lp);
		       v.b(this.a.J, this.a.K);
		       v.a(3, 5);
		       return v;
		   } 
		   

		   public View b()
		   {
		       TextView v = new TextView(getContext());
		       v.setText(this.a.k);
		       v.setTextColor(this.a.l);
		       v.setClickable(true);
		       v.setTextSize(15);
		       v.setGravity(Gravity.CENTER);
		       // A nonzero a.n selects a pressed-state background; otherwise a.m is a plain color
		       // with no pressed feedback.
		       if (this.a.n != 0)
		       {
		    	   // setBackground exists only from API 16, so older devices use
		    	   // setBackgroundDrawable.
		    	   if(Build.VERSION.SDK_INT>=16)
		    	   {
		    		   v.setBackground(d());
		    	   }
		    	   else
		    	   {
		    		   v.setBackgroundDrawable(d());
		    	   }
		       }
		       else
		       {
		    	   v.setBackgroundColor(this.a.m);
		       }
		       v.setOnClickListener(new View.OnClickListener()
		       {
		           public void onClick(View view)
		           {
		        	   if (i.this.b != null)
		        	   {
		        		   i.this.b.onDismiss();
		        	   }
		           }
		       });
		       // The button is 50dp tall across the full width.
		       int height = a(50);
		       LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		       v.setLayoutParams(lp);
		       return v;
		     }
		   private StateListDrawable d()
		   {
		       ColorDrawable p = new ColorDrawable(this.a.m);
		       ColorDrawable pp = new ColorDrawable(this.a.n);
		       StateListDrawable d = new StateListDrawable();
		       d.addState(new int[] { 16842919/* = android.R.attr.state_pressed */}, pp);
		       // An empty state set matches every state, and StateListDrawable uses the first
		       // match, so this entry must come after the pressed entry.
		       d.addState(new int[0], p);
		       return d;
		     }
		   private int a(float dpValue)
		   {
		       float scale = getContext().getResources().getDisplayMetrics().density;
		       // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 1.5
		       // gives 15.5, which becomes 15.
		       return (int)(dpValue * scale + 0.5F);
		     }
		   void a(PopupWindow.OnDismissListener dismissListener)
		   {
		       this.b = dismissListener;
		   }
		   
		   private ViewPager e()
		   {
			   try
			   {
				    Class<?> cls = Class.forName("android.support.v4.view.ViewPager");
					Constructor<?> constructor = cls.getConstructor(Context.class);
					return (ViewPager) constructor.newInstance(this.getContext());
			   }
			   catch(Exception ex)
			   {
				   // Any failure in lookup or construction is passed to e_2.a, and null makes c
				   // fall back to SocializeViewPager.
				   com.umeng.socialize.utils.e_2.a(ex);
			   }
			   return null;
		   }
		   
		   // Checks whether the available ViewPager offers addOnPageChangeListener
		   private boolean f()
		   {
			   try
			   {
				    Class<?> cls = Class.forName("android.support.v4.view.ViewPager");
					Method method = cls.getMethod("addOnPageChangeListener", ViewPager.OnPageChangeListener.class);
					if(method!=null)
						return true;
			   }
			   catch(Exception ex)
			   {
				   com.umeng.socialize.utils.e_2.a(ex);
			   }
			   return false;
		   }
		   private SocializeViewPager g()
		   {
			   try
			   {
				  Class<?> cls = Class.forName("com.umeng.socialize.shareboard.widgets.SocializeViewPager");
			      Constructor<?> constructor = cls.getConstructor(Context.class);
			      return  (SocializeViewPager) constructor.newInstance(this.getContext());
			   }
			   catch(Exception ex)
			   {
				   // A null result here makes c return null, so b adds no panel.
				   com.umeng.socialize.utils.e_2.a(com.umeng.socialize.utils.i.k.b, ex);
			   }
			   return null;
		   }
}
