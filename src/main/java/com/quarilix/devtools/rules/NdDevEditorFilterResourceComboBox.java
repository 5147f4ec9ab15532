/*
 * Combo box of filter reference resources for the edited resource's project, starting on a
 * placeholder asking the user to select a project filter. getComboItemArray puts None first, then
 * each configured filter instance location resolved within that project, ordered by sortFromMark.
 * The combo starts non-editable in the dropdown font; setFilterEditable changes that.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.repository.naming.NdLocation;

public class NdDevEditorFilterResourceComboBox extends NdDevEditorResourceComboBox {

    /**
     * Static items, so every instance of this combo shares the same two item objects.
     */
    private static final IconItem selectProjectItem = new IconItem("<" + NdStrings.get("SelectProjectFilter") + "...>");
    private static final IconItem noneItem = new IconItem(NdStrings.get("None"));

    public NdDevEditorFilterResourceComboBox(NdAdvisorBuilderContext context) {

        super(context, NdDevFilterReferenceResource.class);

        configureCombo();
    }

    public void setFilterEditable(boolean editable) {

        this.setEditable(editable);
    }

    private void configureCombo() {

        this.setEditable(false);
        this.setFont(NdDevFont.getFonts().getDropdownFont());
    }

    @Override
    protected Object getInitialValue() {

        return selectProjectItem;
    }

    @Override
    public ComboItemArray getComboItemArray() {

        ComboItemArray result = new ComboItemArray();

        result.add(noneItem);

        ComboItemArray projectOrderSymbols = new ComboItemArray();

        NdDevResource editedResource = getEditedResource2();
        // Without an edited resource, or with no filter locations, the list holds only None.
        if ( editedResource != null ) {

            NdDevProjectResource projectResource = editedResource.getProject();
            NdLocation[] filterLocations = getContext().getFilters().getFilterInstanceLocations();

            if (filterLocations != null) {
                for ( int n = 0; n < filterLocations.length; n++ ) {
                    projectOrderSymbols.add(NdDevResourceManager.findResourceAtLocation(projectResource, filterLocations[n]));
                }
            }
        }

        // Sorted apart from result so that None stays first.
        projectOrderSymbols.sortFromMark();

        for ( int n = 0; n < projectOrderSymbols.count(); n++ ) {

            result.add(projectOrderSymbols.get(n));
        }
        return result;
    }
}
