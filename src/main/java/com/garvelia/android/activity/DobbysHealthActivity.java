/*
 * Builds a settings screen of five rows, each a ripple layout paired with a status image view.
 * onCreate looks the views up first, then sets each row's initial state through setColor, then
 * attaches the click handlers. setColor picks a row's image and layout for a Type and hands them,
 * with a State, to the inherited changingTheColorDrawable. The personal row starts another screen.
 * The range row opens a dialog whose slider starts from the value stored in Utilities; SET writes
 * the new value back and marks the row complete.
 */
package com.garvelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garvelia.android.BasicInterFaceClass;
import com.garvelia.android.R;
import com.garvelia.android.fragment.PersonalInfoFragment;
import com.garvelia.android.model.Utilities;
import me.drakeet.materialdialog.MaterialDialog;
import com.gc.materialdesign.views.LayoutRipple;
import com.gc.materialdesign.views.Slider;

public class DobbysHealthActivity extends BasicInterFaceClass{
	
	private ImageView mPersonalImageView;
	private ImageView mCityImageView;
	private ImageView mRangeImageView;
	private LayoutRipple mRangeInfoLayout;
	private MaterialDialog mMaterialDialog; 
	private ImageView mContactImageView;
	private ImageView mCategoriesImageView;
	private LayoutRipple mPersonalInfolayout,mCityInfoLayout,mContactLayout,mCategoriesLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dobbys_health);
		
		// createObject must run before intializeObject and createLisener, because both use the
		// view fields it fills; in any other order they would hit null fields.
		createActionBar(true,true);
		createObject();
		intializeObject();
		createLisener();
		
	}

	@Override
	public void createObject() {
		// This assigns the mUtilities field declared in the superclass, which openAlert later
		// reads and writes for the stored range value.
		mUtilities = new Utilities(this);
		mPersonalInfolayout =  (LayoutRipple) findViewById(R.id.item_personal_info);
		mCityInfoLayout =  (LayoutRipple) findViewById(R.id.item_city);
		mRangeInfoLayout =  (LayoutRipple) findViewById(R.id.item_range);
		mContactLayout =  (LayoutRipple) findViewById(R.id.item_contact);
		mCategoriesLayout =  (LayoutRipple) findViewById(R.id.item_categories);
		
		mPersonalImageView = (ImageView) findViewById(R.id.iv_personal_info);
		mCityImageView = (ImageView) findViewById(R.id.iv_city);
		mRangeImageView =(ImageView) findViewById(R.id.iv_range);
		mContactImageView =(ImageView) findViewById(R.id.contact_iv);
		mCategoriesImageView = (ImageView) findViewById(R.id.categories_iv);
	}

	@Override
	public void createLisener() {
		mPersonalInfolayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DobbysHealthActivity.this,PersonalInfoFragment.class);
				startActivity(intent);
			}
		});
		mCityInfoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			
			}
		});
		mRangeInfoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				openAlert();
			}
		});
		mContactLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			
			}
		});
		mCategoriesLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
			}
		});
	}

	@Override
	public void intializeObject() {
		// Only the personal row starts as COMPLETE; the range row changes only when the dialog's
		// SET button is pressed, and nothing here changes the other three.
		setColor(Type.PERSONAL, State.COMPLETE);
		setColor(Type.CITY, State.INCOMPLE);
		setColor(Type.RANGE, State.INCOMPLE);
		setColor(Type.CONTACT, State.INCOMPLE);
		setColor(Type.CATEGORIES, State.INCOMPLE);
	}
	/**
	 * Routes each Type to its own image and layout pair, so one inherited helper styles every row;
	 * any Type without a case falls to default and changes nothing.
	 */
	private void setColor(Type type,State state){
		
		switch (type) {
		case PERSONAL:
			changingTheColorDrawable(mPersonalImageView, state,mPersonalInfolayout);
			break;
		case RANGE:
			changingTheColorDrawable(mRangeImageView, state,mRangeInfoLayout);
			break;
		case CITY:
			changingTheColorDrawable(mCityImageView, state,mCityInfoLayout);
			break;
			
		case CONTACT:
			changingTheColorDrawable(mContactImageView, state,mContactLayout);
			break;
			
		case CATEGORIES:
			changingTheColorDrawable(mCategoriesImageView, state,mCategoriesLayout);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void openAlert(){
		final Slider mRangeSlider ;
		// A fresh layout and slider are inflated on every call, so the dialog always opens at the
		// stored value rather than at an earlier unsaved drag.
		View child = getLayoutInflater().inflate(R.layout.range_selection_alert, null);
		mRangeSlider = (Slider) child.findViewById(R.id.slider);
		mRangeSlider.setValue(mUtilities.getRangeSlider());
		// The dialog is kept in a field because the button listeners built in this expression run
		// later and reach it through that field to dismiss it.
		mMaterialDialog = new MaterialDialog(this)
				.setTitle("RANGE SETTINGS")
				.setContentView(child)
				.setMessage("")
				.setPositiveButton("SET",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mMaterialDialog.dismiss();
								// The value is stored only on SET; CANCEL just dismisses, so the
								// saved range and the row's state stay as they were.
								mUtilities.setRangeSlider(mRangeSlider.getValue());
								setColor(Type.RANGE, State.COMPLETE);
							}
						})
				.setNegativeButton("CANCEL",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mMaterialDialog.dismiss();
							}
						});
		mMaterialDialog.show();
	}
	
}
