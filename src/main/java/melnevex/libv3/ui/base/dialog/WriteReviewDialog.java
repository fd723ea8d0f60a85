/*
 * Builds a dialog with no title bar for reviewing a shop, with a name field, a review field with a
 * remaining-character counter, a rating bar, a close button and a submit button. A submit with
 * both text fields filled passes the name, the text and a whole-number rating to the listener set
 * through setReviewListener. It then clears the inputs and dismisses; otherwise a toast asks for
 * the review. The title view sits in a static field that the static setTitle writes to.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.ShopFeatureListener;

public class WriteReviewDialog extends Dialog
{
    private ImageView closeButton;
    private RatingBar ratingBar;
    private EditText nameInput;
    private EditText reviewInput;
    /**
     * Static, so it holds the title view of the most recently constructed dialog, and setTitle
     * changes that one.
     */
    private static TextView titleView;
    private TextView counterView;
    
    

    private String reviewerName;
    private String reviewText;
    private ShopFeatureListener reviewListener;
    
    private int rating;
    
    /**
     * Reacts only to the submit button's id. The keyboard is hidden first so it does not stay open
     * after the dialog closes.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            
            
            if (id == AppResources.ViewIds.submit_button) {
                InputMethodManager imm =
                        (InputMethodManager) getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                reviewerName = nameInput.getText().toString();
                reviewText = reviewInput.getText().toString();
                // Both fields must be non-empty; text made only of spaces counts as filled.
                if(reviewerName.length() != 0 && reviewText.length() != 0)
                {
                    // The cast drops the fraction; for example, a rating of 3.5 stars is passed on
                    // as 3.
                    rating = (int)ratingBar.getRating();
                    // Requires setReviewListener to have been called before a filled-in submit.
                    reviewListener.onSectionSelected(reviewerName,reviewText,rating);
                    // Inputs and stored strings are reset before dismissing, so the next showing
                    // of this dialog starts empty.
                    reviewInput.setText("");
                    nameInput.setText("");
                    reviewerName = null;
                    reviewText = null;
                    dismiss();
                }
                else
                {
                    Toast.makeText(getContext(), "Please insert review", Toast.LENGTH_SHORT).show();
                }
            }
        }
        
        
        private void showSummitToast()
        {
            Toast.makeText(getContext(), "Summit", Toast.LENGTH_SHORT).show();
        }
    };
    
    private void bindSubmitButton()
    {
        Button submitButton = (Button) findViewById(AppResources.ViewIds.submit_button);
        submitButton.setOnClickListener(submitListener);
    }
    
    
    public WriteReviewDialog(Context context, String shopName)
    {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    
        setContentView(AppResources.LayoutIds.dialog_write_review);
    
        titleView = (TextView)findViewById(AppResources.ViewIds.review_title);
        titleView.setText(shopName);
        
        nameInput  =(EditText)findViewById(AppResources.ViewIds.reviewer_name_input);
        reviewInput  = (EditText)findViewById(AppResources.ViewIds.review_text_input);
        ratingBar = (RatingBar)findViewById(AppResources.ViewIds.review_rating_bar);
        counterView  = (TextView)findViewById(AppResources.ViewIds.review_counter_text);
        closeButton   = (ImageView)findViewById(AppResources.ViewIds.review_close_button);
        
        bindSubmitButton();
        
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        
        reviewInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            
            }
    
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // s is the whole current text, so the counter shows 1000 minus its length; for
                // example, 250 characters shows 750. It updates only on edits, not when the dialog
                // first opens.
                counterView.setText(String.valueOf(1000-s.length()));
            }
    
            @Override
            public void afterTextChanged(Editable s)
            {
            
            }
        });
        
    }
   

    public static void setTitle(String title)
    {
        titleView.setText(title);
    }
    
    public void setReviewListener(ShopFeatureListener listener)
    {
        this.reviewListener = listener;
    }

    
}
