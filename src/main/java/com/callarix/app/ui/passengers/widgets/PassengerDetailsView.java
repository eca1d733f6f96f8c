/*
 * Builds and checks the detail form for one passenger. The constructor inflates the layout and
 * shows title, forename, surname, a save checkbox, an age selector for children only, a carer
 * selector for infants only, and a meal selector for non-infants when meals are offered. Clicks on
 * selector boxes go through onClick to the show methods. Each of these fills the one shared
 * drop-down through showItemSelect, and its item listener stores the chosen index, shows the text
 * and dismisses the list. validateField checks each name as it is typed, while validate checks the
 * whole form. Fields are linked through setNextErrorChainField, starting at the title.
 */
package com.callarix.app.ui.passengers.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Parcelable;
import androidx.fragment.app.FragmentManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.MealType;
import com.callarix.app.domain.PassengerType;
import com.callarix.app.domain.Titles;
import com.callarix.app.ui.widget.BaseFormFieldView;
import com.callarix.app.ui.widget.DropDownListWindow;
import com.callarix.app.ui.widget.EditTextCharacterFilter;
import com.callarix.app.ui.widget.FormFieldErrorAnimationChain;
import com.callarix.app.ui.widget.FormFieldValidationResult;
import com.callarix.app.ui.widget.SelectionBoxFormFieldView;
import com.callarix.app.ui.widget.TextFormFieldView;

import java.util.ArrayList;

/**
 * The only constructor takes extra arguments, so this view is built in code, not inflated from
 * layout XML.
 */
@SuppressLint("ViewConstructor")
public class PassengerDetailsView extends LinearLayout implements View.OnClickListener, BaseFormFieldView.BaseFormFieldValidator {
    /**
     * Snapshot of the carer list taken when the carer drop-down opens; the item listener reads
     * from it by list position.
     */
    ArrayList<CarerItem> currentCarers;
    private final TextFormFieldView forename_ET;
    private String forename;
    private final TextFormFieldView surname_ET;
    private String surname;
    private final SelectionBoxFormFieldView age_SBV;
    private final View ageContainer;
    private int age;
    private final SelectionBoxFormFieldView carer_SBV;
    private final SelectionBoxFormFieldView title_SBV;
    private final SelectionBoxFormFieldView mealType_SBV;
    private final CheckBox saveCheckBox;
    private final View surnameCopiedButton;
    private final TextView copySurnameButton;
    private final PassengerType passengerType;
    /**
     * Shown in the tab header and passed to carerNameUpdated.
     */
    private int passengerNumber;
    /**
     * Position in the meal drop-down, where position 0 is the no-meal entry.
     */
    private int mealTypeIndex;
    /**
     * Position in titles; it starts at 0, so the first title is preselected until one is chosen or
     * set.
     */
    private int titleIndex;
    /**
     * Holds the CarerItem.index of the chosen carer, not a position in the drop-down.
     */
    private int carerIndex;
    private final CarerNameProvider carerNameProvider;
    private boolean isAmendment;
    private String[] mealTypes;
    private String[] titles;
    /**
     * Created by the first showItemSelect call and reused by every selector after that.
     */
    protected DropDownListWindow listPopupWindow;
    private ArrayAdapter<String> mAdapter;
    /**
     * Surname text at the last copy; validateField compares against it.
     */
    private String copiedSurname;

    private static final String TAG = PassengerDetailsView.class.getSimpleName();
    private static final int ID_OFFSET_MEAL_TYPE = 1000;
    private static final int ID_OFFSET_TITLE = 2000;
    private static final int ID_OFFSET_AGE = 3000;

    /**
     * Supplies the carers an infant can choose from, and is told the passenger number whenever a
     * name field passes validateField.
     */
    public interface CarerNameProvider {
        public void carerNameUpdated(int passengerId);
        public ArrayList<CarerItem> getCarerNameList();
    }

    public interface CopySurnameListener {
        public void copySurname(String surname);
    }

    /**
     * number labels the tab, hasMealsAvailable matters only for non-infants, and isAmendment locks
     * the title and name fields.
     */
    public PassengerDetailsView(Context context, FragmentManager fragmentManager, PassengerType passengerType, int number, boolean hasMealsAvailable, CarerNameProvider carerNameProvider, boolean isAmendment) {
        super(context, null);
        inflate(context, R.layout.v_passenger_detail, this);
        title_SBV = (SelectionBoxFormFieldView) findViewById(R.id.title_SBV);
        forename_ET = (TextFormFieldView) findViewById(R.id.forename_ET);
        surname_ET = (TextFormFieldView) findViewById(R.id.surname_ET);
        age_SBV = (SelectionBoxFormFieldView) findViewById(R.id.age_SBV);
        ageContainer =  findViewById(R.id.passenger_age_container);
        carer_SBV = (SelectionBoxFormFieldView) findViewById(R.id.carer_SBV);
        saveCheckBox = (CheckBox) findViewById(R.id.passenger_detail_save_CB);
        mealType_SBV = (SelectionBoxFormFieldView) findViewById(R.id.meal_type_SBV);
        surnameCopiedButton = findViewById(R.id.surname_copied_button);
        copySurnameButton = (TextView) findViewById(R.id.copy_surname_button);
        this.passengerType = passengerType;
        this.copiedSurname = new String("");
        title_SBV.setOnClickListener(this);
        this.carerNameProvider = carerNameProvider;
        this.isAmendment = isAmendment;
        this.passengerNumber = number;
        // In an amendment only title and names are locked; age, carer, meal and the save checkbox
        // stay editable.
        if (isAmendment) {
            title_SBV.setEnabled(false);
            forename_ET.setEnabled(false);
            surname_ET.setEnabled(false);
        }

        mealType_SBV.setOnClickListener(this);

        // The chain runs title, forename, surname, then age for a child or carer for an infant;
        // setNextErrorField links its end.
        title_SBV.setNextErrorChainField(forename_ET);
        forename_ET.setNextErrorChainField(surname_ET);
        forename_ET.setValidator(this);
        surname_ET.setValidator(this);
        // One filter instance is shared by both name fields.
        EditTextCharacterFilter nameFilter = new EditTextCharacterFilter(EditTextCharacterFilter.NAME_FILTER);
        forename_ET.setTextFilter(nameFilter);
        surname_ET.setTextFilter(nameFilter);

        // Infants get their own title set and never a meal selector, whatever hasMealsAvailable
        // says.
        if (passengerType == PassengerType.INFANT) {
            titles = new String[Titles.TitleInfants.values().length];
            for (int i = 0; i < titles.length; i++)
                titles[i] = Titles.TitleInfants.values()[i].value;
            mealType_SBV.setVisibility(View.GONE);
        } else {
            titles = new String[Titles.Title.values().length];
            for (int i = 0; i < Titles.Title.values().length; i++)
                titles[i] = Titles.Title.values()[i].value;
            mealType_SBV.setVisibility(hasMealsAvailable ? View.VISIBLE : View.GONE);
        }
        ((TextView) findViewById(R.id.tab_passenger_TV)).setText(context.getString(R.string.passenger_no_type, number, passengerType.value));


        // Only children pick an age, so only their surname links on to the age field.
        if (passengerType == PassengerType.CHILD) {
            age_SBV.setOnClickListener(this);
            ageContainer.setVisibility(View.VISIBLE);
            surname_ET.setNextErrorChainField(age_SBV);
        }
        else {
            ageContainer.setVisibility(View.GONE);
        }

        // Only infants pick a carer, which extends the chain past the surname.
        if (passengerType == PassengerType.INFANT) {
            carer_SBV.setVisibility(View.VISIBLE);
            carer_SBV.setOnClickListener(this);
            surname_ET.setNextErrorChainField(carer_SBV);
        }
        else {
            carer_SBV.setVisibility(View.GONE);
        }
        saveCheckBox.setChecked(false);
        saveCheckBox.setOnClickListener(this);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state passed in is not used; super is handed null.
        super.onRestoreInstanceState(null);
    }

    @Override
    public void onClick(View view) {
        // The soft keyboard is hidden before a drop-down opens over the form.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        switch (view.getId()) {
            case R.id.title_SBV:
                showSelectTitle();
                break;
            case R.id.meal_type_SBV:
                showSelectMealType();
                break;
            case R.id.carer_SBV:
                showSelectCarerName();
                break;
            case R.id.age_SBV:
                showSelectAge();
                break;
            // A checkbox click needs no action here; saveOnContinue reads its state later.
            case R.id.passenger_detail_save_CB:
                break;
            default:
                Log.w(TAG, "Unexpected view id in onClick handler");
                break;
        }
    }

    /**
     * One popup and adapter serve all four selectors, so each call replaces the items, selected
     * position, anchor and listener before showing the list.
     */
    private void showItemSelect(View aAnchorView, String[] items, int currentSelection, AdapterView.OnItemClickListener aClickListener) {
        if (listPopupWindow == null) {
            listPopupWindow = new DropDownListWindow(getContext());
            mAdapter = new ArrayAdapter<String>(getContext(), R.layout.dropdown_selection_box_item);
            listPopupWindow.setAdapter(mAdapter);
            listPopupWindow.setModal(true);
        }
        mAdapter.clear();
        mAdapter.addAll(items);
        listPopupWindow.setSelectedPosition(currentSelection);
        listPopupWindow.setAnchorView(aAnchorView);
        listPopupWindow.setOnItemClickListener(aClickListener);
        listPopupWindow.show();
    }

    public void dismissDropDown() {
        // Called by each item listener once a choice has been stored.
        listPopupWindow.dismiss();
    }

    public PassengerType getPassengerType() {
        return passengerType;
    }

    public int getPassengerNumber() {
        return passengerNumber;
    }

    public String getTitle() {
        return title_SBV.getText().trim();
    }

    /**
     * A non-empty title is shown, and titleIndex moves to the first entry that matches exactly;
     * with no match titleIndex keeps its old value. An empty title clears the box and shows the
     * choose-title hint.
     */
    public void setTitle(String title) {
        if (title.length() > 0) {
            title_SBV.setText(title);
            for (int i = 0; i < titles.length; i++) {
                if (title.contentEquals(titles[i])) {
                    titleIndex = i;
                    break;
                }
            }
        } else {
            title_SBV.setText(null);
            title_SBV.setTextHint(getResources().getString(R.string.choose_title));
        }
    }

    public String getForename() {
        return forename_ET.getText().toString().trim();
    }

    public void setForename(String name) {
        this.forename = name;
        forename_ET.prePopulate(forename);
    }

    public String getSurname() {
        return surname_ET.getText().toString().trim();
    }

    public void setSurname(String name) {
        this.surname = name;
        surname_ET.prePopulate(surname);
    }

    public int getAge() {
        return age;
    }

    /**
     * The value is always stored, but the box text changes only for a positive age.
     */
    public void setAge(int age) {
        this.age = age;
        if (age > 0) {
            age_SBV.setText(Integer.toString(age));
        }
    }

    public int getCarerIndex() {
        return carerIndex;
    }

    /**
     * carerIndex is -1 while the provider builds its list, so a getCarerIndex call made during
     * getCarerNameList sees no selection. The box is filled only if some item has this index;
     * otherwise carerIndex is still set but the box text is left as it was.
     */
    public void setCarerIndex(int index) {
        carerIndex = -1;
        ArrayList<CarerItem> current = carerNameProvider.getCarerNameList();
        carerIndex = index;
        for (CarerItem item : current) {
            if (item.index == carerIndex) {
                carer_SBV.prePopulate(item.name);
                break;
            }
        }
    }


    /**
     * Every field is checked, with no stop at the first failure, so all invalid fields get marked
     * at once. A state of 1 is set for a pass and 2 for a failure. Names need at least two
     * characters once trimmed, so " A " fails even though its length is 3.
     */
    public boolean validate() {
        boolean ok = true;

        if (isAmendment) {

        }

        FormFieldValidationResult titleValidation = new FormFieldValidationResult();
        titleValidation.resultState = 1;
        String title = title_SBV.getText();
        if ((title.length() == 0) || title.trim().length() == 0) {
            titleValidation.resultState = 2;
            ok = false;
        }
        title_SBV.setValidationState(titleValidation);


        FormFieldValidationResult firstnameValidation = new FormFieldValidationResult();
        firstnameValidation.resultState = 1;
        String firstName = forename_ET.getText();
        if ((firstName.length() < 2) || firstName.trim().length() < 2) {
            firstnameValidation.resultState = 2;
            ok = false;
        }
        forename_ET.setValidationState(firstnameValidation);


        FormFieldValidationResult surnameValidation = new FormFieldValidationResult();
        surnameValidation.resultState = 1;
        String lastName = surname_ET.getText();
        if ((lastName.length() < 2) || lastName.trim().length() < 2) {
            surnameValidation.resultState = 2;
            ok = false;
        }
        surname_ET.setValidationState(surnameValidation);


        // Only the field shown for this passenger type is checked: age for a child, carer for an
        // infant.
        if (passengerType == PassengerType.CHILD) {
            FormFieldValidationResult ageValidation = new FormFieldValidationResult();
            ageValidation.resultState = 1;
            String age = age_SBV.getText();
            if ((age == null) || age.length() < 1) {
                ageValidation.resultState = 2;
                ok = false;
            }
            age_SBV.setValidationState(ageValidation);
        } else if (passengerType == PassengerType.INFANT) {
            FormFieldValidationResult carerValidation = new FormFieldValidationResult();
             carerValidation.resultState = 1;
            String carer = carer_SBV.getText();
            if ((carer == null) || carer.length() < 1) {
                carerValidation.resultState = 2;
                ok = false;
            }
            carer_SBV.setValidationState(carerValidation);
        }


        return ok;
    }

    /**
     * Links this form's last field to the next form's chain. The last field is age for a child,
     * carer for an infant and surname otherwise.
     */
    public void setNextErrorField(FormFieldErrorAnimationChain formChainField) {
        if (passengerType == PassengerType.CHILD) {
            age_SBV.setNextErrorChainField(formChainField);
        }
        else if (passengerType == PassengerType.INFANT) {
            carer_SBV.setNextErrorChainField(formChainField);
        }
        else {
            surname_ET.setNextErrorChainField(formChainField);
        }
    }

    public boolean saveOnContinue() {
        return saveCheckBox.isChecked();
    }

    /**
     * The title box is the head of this form's chain.
     */
    public FormFieldErrorAnimationChain getFirstErrorField() {
        return title_SBV;
    }


    public String getMealType() {
        return mealType_SBV.getText().trim();
    }

    /**
     * Turns the drop-down position into an index into Booking.getMealTypes(); position 3 gives 2,
     * and with no choice yet 0 gives -1.
     */
    public int getMealTypeIndex() {
        return mealTypeIndex - 1;
    }

    public void setMealType(MealType mealType) {
    }

    public void setImeOptions(int imeOptions, TextView.OnEditorActionListener listener) {
        // editor action listener is on surname
        surname_ET.setOnEditorActionListener(listener);
    }

    /**
     * Pushes the values last given to setForename and setSurname back into the fields, which
     * replaces any text typed since.
     */
    public void onResume() {
        setForename(forename);
        setSurname(surname);
    }

    public void showSelectMealType() {
        // The meal types follow a first "No meal" entry, which getMealTypeIndex turns into -1.
        MealType[] meals = Booking.getMealTypes();
        // One slot longer than meals, because the no-meal entry takes position 0.
        mealTypes = new String[meals.length + 1];
        mealTypes[0] = getResources().getString(R.string.no_meal);
        for (int i = 0; i < meals.length; i++)
            mealTypes[i + 1] = meals[i].getName();
        showItemSelect(mealType_SBV, mealTypes, mealTypeIndex, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mealTypeIndex = position;
                mealType_SBV.prePopulate(mealTypes[mealTypeIndex]);
                dismissDropDown();
            }
        });
    }

    public void showSelectTitle() {
        showItemSelect(title_SBV, titles, titleIndex, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleIndex = position;
                title_SBV.prePopulate(titles[titleIndex]);
                dismissDropDown();
            }
        });
    }

    public void showSelectAge() {
        // Sixteen entries, the ages 2 to 17.
        String[] ages = new String[16];
        for (int i = 0; i < ages.length; i++)
            ages[i] = Integer.toString(i + 2);
        // The stored age maps back to a position, so age 5 preselects position 3.
        showItemSelect(age_SBV, ages, age - 2, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                age = position + 2; // (0..15 maps to 2..17)
                age_SBV.setText(Integer.toString(age));
                dismissDropDown();
            }
        });
    }

    /**
     * This uses the same -1 step as setCarerIndex while the provider builds the list. The current
     * carer is found by its index field; if none matches, position 0 is preselected.
     */
    public void showSelectCarerName() {
        int savedCarerIndex = carerIndex;
        carerIndex = -1;
        currentCarers = carerNameProvider.getCarerNameList();
        carerIndex = savedCarerIndex;
        String[] names = new String[currentCarers.size()];
        int indx = 0;
        int currentIndx = 0;
        for (CarerItem item : currentCarers) {
            names[indx] = item.name;
            if (item.index == carerIndex)
                currentIndx = indx;
            indx++;
        }
        showItemSelect(carer_SBV, names, currentIndx, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the snapshot taken when this list opened.
                CarerItem item = currentCarers.get(position);
                carerIndex = item.index;
                carer_SBV.setText(item.name);
                dismissDropDown();
            }
        });
    }

    @Override
    // validates a single form field on complete
    public FormFieldValidationResult validateField(BaseFormFieldView fieldView, String text) {
        // Empty text gives 0, two or more non-space characters give 1, and a single character
        // gives 2. For example "Jo" gives 1, and " J " gives 2.
        FormFieldValidationResult result = new FormFieldValidationResult();
        result.resultState = 0;
        if (text.length() == 0) {
            result.resultState = 0;
        } else if (text.trim().length() > 1) {
            result.resultState = 1;

            // Both name fields use this validator, so a valid forename or surname each notifies
            // the provider with this passenger's number.
            carerNameProvider.carerNameUpdated(passengerNumber);
        } else {
            result.resultState = 2;
        }

        // If the surname changes after copying it
        // change the button back to copy surname link
        if (fieldView == surname_ET && (surnameCopiedButton.getVisibility() == View.VISIBLE) && !text.equals(copiedSurname)) {
            surnameCopiedButton.setVisibility(View.GONE);
            copySurnameButton.setVisibility(View.VISIBLE);
        }

        return result;
    }



    /**
     * Walks down the ContextWrapper chain until it reaches an Activity; it returns null if none is
     * found.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * Shows the underlined copy link. A tap sends the current surname text to the listener,
     * records it in copiedSurname and swaps the link for the copied indicator. validateField swaps
     * them back once the surname text differs from the copied value.
     */
    public void addCopySurnameLink(final CopySurnameListener aCopySurnameListener) {

        copySurnameButton.setVisibility(View.VISIBLE);
        copySurnameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                copiedSurname = surname_ET.getText();
                aCopySurnameListener.copySurname(copiedSurname);

                copySurnameButton.setVisibility(View.GONE);
                surnameCopiedButton.setVisibility(View.VISIBLE);
            }
        });
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.copy_surname_link));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString. setSpan(underlineSpan, 0, spannableString.length(), 0);
        copySurnameButton.setText(spannableString);

    }

    /**
     * name is shown in the carer list; index identifies the carer and is what carerIndex stores.
     */
    public class CarerItem {
        public String name;
        public int index;
    }
}
