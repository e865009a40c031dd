/*
 * Runs a three-row, unit-aware calculator. A preset spinner picks an OrbitParams, and
 * onGroupSelected loads its three row lists, each holding the result OrbitType at index 0 and the
 * two operand types after it. It then relabels the rows, clears old results and rebuilds the
 * result unit spinners. A row computes either from its button through calculate, which picks the
 * display unit and moves the result spinner to it, or from a user change of that spinner through
 * calculateFromSpinner, which uses the chosen unit. The recalcAllowed flag keeps programmatic
 * spinner setup from starting calculations.
 */
package com.pa.nightskyapps.astrocalc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pa.nightskyapps.EyepieceCalc;
import com.pa.nightskyapps.activity.StarTrailActivity;
import com.pa.nightskyapps.calcAU;

import app.physics.CalcAUClickListener;
import app.physics.EyepieceCalcClickListener;
import app.physics.FirstGroupCalcClickListener;
import app.physics.UnitOption;
import app.physics.OrbitParams;
import app.physics.OrbitType;
import app.physics.SecondGroupCalcClickListener;
import app.physics.StarTrailClickListener;
import app.physics.ThirdGroupCalcClickListener;
import app.physics.PhysicalQuantity;
import app.ui.LayoutIds;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

import java.util.ArrayList;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Calculator screen with three formula rows; each row takes two inputs
 * with selectable units and shows the result in a selectable unit.
 */
public class AstroPhysCalcActivity extends ThemedActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutAstroPhysCalc);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setupToolbar(toolbar);

        /// Init
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        Spinner spnGroup = (Spinner) findViewById(ViewIds.spinnerGroup);
        EditText EditTextSelect = (EditText) findViewById(ViewIds.valueInput);

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view
        config.setMaskColor(ContextCompat.getColor(this, getThemeAccent()));

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "astrocalc-tutorial");
        sequence.setConfig(config);

        sequence.addSequenceItem(
                spnGroup,
                getString(StringRes.spinnerHintTitle),
                getString(StringRes.tutorialDescription));

        sequence.addSequenceItem(
                EditTextSelect,
                getString(StringRes.inputHintTitle),
                getString(StringRes.tutorialDescription));

        sequence.start();

        // The order of this list is the position order that onGroupSelected receives from the
        // preset spinner.
        List<OrbitParams> list = new ArrayList<>();
        list.add(OrbitParams.firstParams);
        list.add(OrbitParams.secondParams);
        list.add(OrbitParams.thirdParams);

        GroupAdapter adapter = new GroupAdapter(getBaseContext(), LayoutIds.layoutDropdownItem, ViewIds.textItemDropdown, list);

        spnGroup.setAdapter(adapter);
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                onGroupSelected(parent, position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }

        });
        // Preset 0 is the starting choice; the three row lists stay null until onGroupSelected
        // runs for a preset.
        spnGroup.setSelection(0);

        // Each button listener receives the activity so it can call back into it.
        FirstGroupCalcClickListener firstGroupCalcListener = new FirstGroupCalcClickListener(this);
        ((Button) findViewById(ViewIds.buttonFirstGroup)).setOnClickListener(firstGroupCalcListener);

        SecondGroupCalcClickListener secondGroupCalcListener = new SecondGroupCalcClickListener(this);
        ((Button) findViewById(ViewIds.buttonSecondGroup)).setOnClickListener(secondGroupCalcListener);

        ThirdGroupCalcClickListener thirdGroupCalcListener = new ThirdGroupCalcClickListener(this);
        ((Button) findViewById(ViewIds.buttonThirdGroup)).setOnClickListener(thirdGroupCalcListener);

        // Each result spinner listener returns early while recalculation is suppressed, which is
        // only during onGroupSelected's spinner setup.
        firstSpinnerListener = new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (isRecalcSuppressed(AstroPhysCalcActivity.this))
                    return;
                // Passes the spinner and the new position, so the option just chosen becomes the
                // result unit for the first row.
                calculateFromSpinner(parent, position, firstGroupRows);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        };

        secondSpinnerListener = new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (isRecalcSuppressed(AstroPhysCalcActivity.this))
                    return;
                calculateFromSpinner(parent, position, secondGroupRows);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        };

        thirdSpinnerListener = new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (isRecalcSuppressed(AstroPhysCalcActivity.this))
                    return;
                calculateFromSpinner(parent, position, thirdGroupRows);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        };

        // Recalculation is allowed before the listeners are attached, so only user-driven
        // selections reach calculateFromSpinner.
        allowRecalc();
        // The listeners stay attached when onGroupSelected later swaps adapters, because
        // setAdapter does not replace a spinner's listener.
        setSpinnerListener(ViewIds.firstResultSpinner, firstSpinnerListener);
        setSpinnerListener(ViewIds.secondResultSpinner, secondSpinnerListener);
        setSpinnerListener(ViewIds.thirdResultSpinner, thirdSpinnerListener);

        /// Init
        Button btnCalc = (Button) findViewById(ViewIds.buttonCalcAu);
        Button btnEyepiece = (Button) findViewById(ViewIds.buttonEyepiece);
        Button btnStarTrain = (Button) findViewById(ViewIds.buttonStarTrail);

        // These three buttons open separate screens instead of computing a row.
        btnCalc.setOnClickListener(new CalcAUClickListener(this));
        btnEyepiece.setOnClickListener(new EyepieceCalcClickListener(this));
        btnStarTrain.setOnClickListener(new StarTrailClickListener(this));
    }

    private Toast toast;
    /**
     * Row lists for the current preset: index 0 is the result OrbitType and indexes 1 and 2 are
     * the operands. They are raw lists, so each read is cast.
     */
    List firstGroupRows;
    List secondGroupRows;
    List thirdGroupRows;
    /**
     * Starts false. onCreate sets it to true before attaching the result spinner listeners, and
     * onGroupSelected clears it during spinner rebuilds.
     */
    private boolean recalcAllowed;

    private boolean isRecalcSuppressed()
    {
        return !recalcAllowed;
    }

    /**
     * Button path for the first row; it uses whichever row list the current preset loaded.
     */
    private void calculateFirstGroup(View v)
    {
        this.calculate(v, firstGroupRows);
    }

    private void calculateSecondGroup(View v)
    {
        this.calculate(v, secondGroupRows);
    }

    private void calculateThirdGroup(View v)
    {
        this.calculate(v, thirdGroupRows);
    }

    private void handleEyepieceClick(View v)
    {
        openEyepieceCalc();
    }

    private void handleStarTrailClick(View v)
    {
        openStarTrailActivity();
    }

    private void handleCalcAUClick(View v)
    {
        openCalcAU();
    }

    private void openCalcAU()
    {
        Intent intent = new Intent(this, calcAU.class);
        this.startActivity(intent);
    }

    private void openEyepieceCalc()
    {
        Intent intent = new Intent(this, EyepieceCalc.class);
        this.startActivity(intent);
    }

    private void openStarTrailActivity()
    {
        Intent intent = new Intent(this, StarTrailActivity.class);
        this.startActivity(intent);
    }

    /**
     * Recomputes one row after its result spinner changes. Both operand fields are parsed, scaled
     * by the units selected in their spinners and passed to the result type's compute, and the
     * result is divided by the newly chosen unit. For example, inputs 2 and 3 with unit quantities
     * 10 and 1 give operands 20 and 3; if compute returned 60 and the chosen unit were 1000, the
     * row would show 0.06.
     */
    void calculateFromSpinner(AdapterView view, int position, List group)
    {
        OrbitType result = (OrbitType)group.get(0);
        OrbitType operation1 = (OrbitType)group.get(1);
        OrbitType operation2 = (OrbitType)group.get(2);

        Double value12 = readInput(operation1.inputViewId());
        Double value34 = readInput(operation2.inputViewId());

        // A blank field parses to NaN and stops here silently; only text that fails to parse
        // reaches the format check below.
        if (isMissing(value34) || isMissing(value12)) return;

        if (value12 == 0.0123456789 || value34 == 0.0123456789)
        {
            toast.setText("Input has wrong format");
            toast.show();
            return;
        }

        PhysicalQuantity spinnerValue12 = getSelectedOption(operation1.unitViewId());
        PhysicalQuantity spinnerValue34 = getSelectedOption(operation2.unitViewId());

        // A spinner with no selection, or an option without a quantity, leaves the row unchanged.
        if (spinnerValue12 == null || spinnerValue34 == null) return;

        // Each raw number is scaled by its selected unit, so 2 with a unit worth 10 becomes 20.
        PhysicalQuantity value_12 = spinnerValue12.multiply(PhysicalQuantity.of(value12));
        PhysicalQuantity value_34 = spinnerValue34.multiply(PhysicalQuantity.of(value34));

        PhysicalQuantity resultValue;
        // Any IllegalArgumentException from compute produces the divide-by-zero toast, and the row
        // keeps its previous text.
        try {
          resultValue = result.compute(value_12, value_34);
        } catch (IllegalArgumentException e) {
            toast.setText("Cannot Divide By Zero");
            toast.show();
            resultValue = null;
        }

        if (resultValue == null) return;

        // The unit chosen in the changed spinner becomes the result unit
        UnitOption selected = (UnitOption) view.getItemAtPosition(position);

        // If there is no item at the chosen position, the update ends and the old result stays in
        // place.
        if (selected == null) return;

        PhysicalQuantity resultUnit = selected.quantity();

        if (resultUnit == null) return;

        // A zero unit skips the division, so the toast appears and the undivided value is
        // displayed.
        if (resultUnit.value() == 0) {
            toast.setText("Cannot Divide By Zero");
            toast.show();
        } else {
            resultValue = resultValue.divide(resultUnit);
        }

        // The output view is found through the result type's inputViewId, the same view that
        // clearResult empties.
        TextView output = (TextView) findViewById(result.inputViewId());
        showResult(output, resultValue.value());
    }

    void setSpinnerListener(int spinnerId, AdapterView.OnItemSelectedListener listener)
    {
        Spinner spinner = (Spinner) findViewById(spinnerId);
        spinner.setOnItemSelectedListener(listener);
    }

    /**
     * Button-driven calculation. Unlike calculateFromSpinner, it takes the result unit from
     * result.displayUnit. It moves the result spinner to the matching option, then divides the result
     * by that unit.
     */
    void calculate(View view, List group)
    {
        OrbitType result = (OrbitType)group.get(0);
        OrbitType operation1 = (OrbitType)group.get(1);
        OrbitType operation2 = (OrbitType)group.get(2);

        Double value12 = readInput(operation1.inputViewId());
        Double value34 = readInput(operation2.inputViewId());

        // The operands are checked one at a time here, with the same outcome as the combined check
        // in calculateFromSpinner.
        if (isMissing(value12)) return;
        if (isMissing(value34)) return;

        if (value12 == 0.0123456789 || value34 == 0.0123456789)
        {
            toast.setText("Input has wrong format");
            toast.show();
            return;
        }

        PhysicalQuantity spinnerValue12 = getSelectedOption(operation1.unitViewId());
        PhysicalQuantity spinnerValue34 = getSelectedOption(operation2.unitViewId());

        if (spinnerValue34 == null || spinnerValue12 == null) return;

        PhysicalQuantity value_12 = spinnerValue12.multiply(PhysicalQuantity.of(value12));
        PhysicalQuantity value_34 = spinnerValue34.multiply(PhysicalQuantity.of(value34));

        PhysicalQuantity resultValue;
        try {
            resultValue = result.compute(value_12, value_34);
        } catch (IllegalArgumentException e) {
            toast.setText("Cannot Divide By Zero");
            toast.show();
            resultValue = null;
        }

        if (resultValue == null) return;

        // displayUnit receives the computed value, so the unit it picks can depend on that value.
        PhysicalQuantity resultUnit = result.displayUnit(resultValue);
        Spinner resultSpinner = (Spinner) findViewById(result.unitViewId());

        // Linear search for the option whose quantity equals resultUnit. With no match, the
        // spinner keeps its selection, but the value is still divided by resultUnit. The
        // setSelection call can fire the row's listener, which then recomputes with that same
        // unit.
        for (int i = 0; i < resultSpinner.getCount(); i++) {
            UnitOption current = (UnitOption) resultSpinner.getItemAtPosition(i);

            if (current != null && current.quantity() != null && current.quantity().equals(resultUnit)) {
                resultSpinner.setSelection(i);
                break;
            }
        }

        if (resultUnit.value() == 0) {
            toast.setText("Cannot Divide By Zero");
            toast.show();
        } else {
            resultValue = resultValue.divide(resultUnit);
        }

        TextView output = (TextView) findViewById(result.inputViewId());
        showResult(output, resultValue.value());
    }

    void showResult(TextView output, double result)
    {
        // Formats to two decimals in the default locale, so 1234.567 shows as 1234.57, and the
        // decimal separator may be a comma.
        String resultString = String.format("%.2f", result);
        output.setText(resultString);
    }

    void clearResult(OrbitType type)
    {
        TextView output = (TextView) findViewById(type.inputViewId());
        output.setText("");
    }

    void setLabel(OrbitType type)
    {
        // The row's label goes to the view at resultViewId, while computed values go to the view
        // at inputViewId.
        TextView textView = (TextView) findViewById(type.resultViewId());
        textView.setText(type.labelResId());
    }

    void suppressRecalc()
    {
        setRecalcAllowed(false);
    }

    void allowRecalc()
    {
        setRecalcAllowed(true);
    }

    /**
     * Gives a row's result spinner a fresh adapter over the type's unit options and selects its
     * default index. Callers suppress recalculation first, because these changes can fire the
     * row's listener.
     */
    void initSpinner(OrbitType type)
    {
        List listOption = type.unitOptions();

        OptionAdapter optionAdapter = new OptionAdapter(getBaseContext(), LayoutIds.layoutOptionItem, ViewIds.textItemDropdown, listOption);

        Spinner spinner = (Spinner) findViewById(type.unitViewId());
        spinner.setAdapter(optionAdapter);
        spinner.setSelection(type.defaultUnitIndex());
    }

    /**
     * Switching preset replaces all three row lists, relabels the rows and clears old results.
     * Recalculation is suppressed while the result spinners get new adapters and default
     * selections, then allowed again.
     */
    void onGroupSelected(AdapterView<?> parent, int position)
    {
        // The cast relies on the preset adapter holding OrbitParams items, as built in onCreate.
        OrbitParams params = (OrbitParams) parent.getItemAtPosition(position);

        // orders() must supply at least three row lists, each with its result type at index 0.
        List groups = params.orders();
        firstGroupRows = (List)groups.get(0);
        secondGroupRows = (List)groups.get(1);
        thirdGroupRows = (List)groups.get(2);
        setLabel((OrbitType) firstGroupRows.get(0));
        setLabel((OrbitType) secondGroupRows.get(0));
        setLabel((OrbitType) thirdGroupRows.get(0));
        clearResult((OrbitType) firstGroupRows.get(0));
        clearResult((OrbitType) secondGroupRows.get(0));
        clearResult((OrbitType) thirdGroupRows.get(0));
        suppressRecalc();
        initSpinner((OrbitType) firstGroupRows.get(0));
        initSpinner((OrbitType) secondGroupRows.get(0));
        initSpinner((OrbitType) thirdGroupRows.get(0));
        allowRecalc();
    }

    /**
     * Returns NaN for blank text, the parsed number otherwise, and the marker value when parsing
     * fails. Callers test for a missing value before testing for the marker.
     */
    Double readInput(int inputViewId)
    {
        TextView EditTextSelect = (TextView) findViewById(inputViewId);
        String input = EditTextSelect.getText().toString();

        try {
            return parseNumber(input);
        } catch (NumberFormatException e) {
            Log.e("IAMMTP", "Asto:NumberFormatException" + e.getMessage());

            // Marker value that callers treat as a wrongly formatted input
            return 0.0123456789;
        }
    }

    Double parseNumber(String inputString)
    {
        if (inputString == null || inputString.isEmpty()) {
            return Double.NaN;
        } else {
            // parseDouble trims surrounding whitespace and accepts forms such as 1e3, but a comma
            // decimal separator throws NumberFormatException.
            return Double.parseDouble(inputString);
        }
    }

    boolean isMissing(Double value)
    {
        // Double.equals compares bit patterns, so unlike ==, it treats a NaN value as equal to
        // Double.NaN.
        return value == null || value.equals(Double.NaN);
    }

    PhysicalQuantity getSelectedOption(int spinnerId)
    {
        Spinner OptSpinner = (Spinner) findViewById(spinnerId);
        UnitOption selectedOption = (UnitOption)OptSpinner.getSelectedItem();

        // A null return makes both calculation paths stop without a message.
        if (selectedOption == null) return null;

        return selectedOption.quantity();
    }

    /**
     * Listeners for the three result spinners, created in onCreate and attached through
     * setSpinnerListener.
     */
    AdapterView.OnItemSelectedListener firstSpinnerListener;

    AdapterView.OnItemSelectedListener secondSpinnerListener;

    AdapterView.OnItemSelectedListener thirdSpinnerListener;

    /**
     * Shows each preset by its title resource, both in the closed spinner and in the drop-down
     * list.
     */
    private class GroupAdapter extends ArrayAdapter
    {
        public GroupAdapter(Context context, int resourceId, int textViewResourceId, List list)
        {
            super(context, resourceId, textViewResourceId, list);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            OrbitParams item = (OrbitParams) getItem(position);

            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The drop-down row is inflated fresh on every call, ignoring convertView, while
            // getView reuses convertView.
            View vView = inflater.inflate(LayoutIds.layoutDropdownItem, null, false);
            TextView tvItemDropdown = (TextView) vView.findViewById(ViewIds.textItemDropdown);

            if (item != null) {
                tvItemDropdown.setText(item.titleResId());
            }

            return vView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            OrbitParams item = (OrbitParams) getItem(position);
            View vView = convertView;

            // Reuses a recycled view when one is given and inflates only when there is none.
            if (vView == null)
            {
                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                vView = inflater.inflate(LayoutIds.layoutSelectedItem, null, false);
            }

            TextView tvSelectedItem = (TextView) vView.findViewById(ViewIds.textSelectedItem);
            tvSelectedItem.setText(item.titleResId());

            return vView;
        }
    }

    /**
     * Shows unit options by their toString text, with a null check on the item in both views.
     */
    private class OptionAdapter extends ArrayAdapter
    {
        public OptionAdapter(Context context, int resourceId, int resourceField, List list)
        {
            super(context, resourceId, resourceField, list);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            UnitOption item = (UnitOption) getItem(position);

            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View vView = inflater.inflate(LayoutIds.layoutDropdownItem, null, false);
            TextView tvItemDropdown = (TextView) vView.findViewById(ViewIds.textItemDropdown);

            if (item != null)
            {
                // This text is what the user sees; calculate matches options by quantity, not by
                // this text.
                tvItemDropdown.setText(item.toString());
            }

            return vView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            UnitOption item = (UnitOption) getItem(position);
            View vView = convertView;

            if (vView == null)
            {
                LayoutInflater inflater = (LayoutInflater) getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                vView = inflater.inflate(LayoutIds.layoutSelectedItem, null, false);
            }

            TextView textView = (TextView) vView.findViewById(ViewIds.textSelectedItem);

            if (item != null)
            {
                textView.setText(item.toString());
            }

            return vView;
        }
    }

    /**
     * Static forwarders give other classes a way to reach the private handlers; each one needs a
     * live activity instance.
     */
    public static void onStarTrailClick(AstroPhysCalcActivity activity, View view)
    {
        activity.handleStarTrailClick(view);
    }

    public static void onCalculateSecondGroupClick(AstroPhysCalcActivity activity, View view)
    {
        activity.calculateSecondGroup(view);
    }

    public static void onEyepieceClick(AstroPhysCalcActivity activity, View view)
    {
        activity.handleEyepieceClick(view);
    }

    public static void onCalculateFirstGroupClick(AstroPhysCalcActivity activity, View view)
    {
        activity.calculateFirstGroup(view);
    }

    public static void onCalcAUClick(AstroPhysCalcActivity activity, View view)
    {
        activity.handleCalcAUClick(view);
    }

    public static void onCalculateThirdGroupClick(AstroPhysCalcActivity activity, View view)
    {
        activity.calculateThirdGroup(view);
    }

    /**
     * True while onGroupSelected sets up the result spinners.
     */
    static boolean isRecalcSuppressed(AstroPhysCalcActivity activity)
    {
        return activity.isRecalcSuppressed();
    }

    /**
     * recalcAllowed is written only here, through suppressRecalc and allowRecalc.
     */
    private void setRecalcAllowed(boolean value)
    {
        recalcAllowed = value;
    }
}
