// Stand-in for QMBForm's SectionDescriptor: a titled group of rows.
package com.quemb.qmbform.descriptor;

import java.util.ArrayList;
import java.util.List;

public class SectionDescriptor extends FormItemDescriptor {
    private final List<RowDescriptor> mRows = new ArrayList<>();

    public static SectionDescriptor newInstance(String tag, String title) {
        SectionDescriptor section = new SectionDescriptor();
        section.mTag = tag;
        section.mTitle = title;
        return section;
    }

    public void addRow(RowDescriptor row) {
        mRows.add(row);
    }

    public List<RowDescriptor> getRows() {
        return mRows;
    }
}
