/*
 * Section header row for the interaction list. It reports the HEADER ordinal as its view type and
 * gives the section layout to inflate.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

public class InteractionActivitySectionHeaderItem implements IListTypesItem{


	@Override
	public int getMultiType() {
		return InteractionType.HEADER.ordinal();
	}

	@Override
	public int getLayouts() {
		return R.layout.item_interaction_section;
	}

}
