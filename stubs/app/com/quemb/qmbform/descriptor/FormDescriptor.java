// Stand-in for QMBForm's FormDescriptor: the sections of a form, in order.
package com.quemb.qmbform.descriptor;

import java.util.ArrayList;
import java.util.List;

public class FormDescriptor {
    private final List<SectionDescriptor> mSections = new ArrayList<>();

    public static FormDescriptor newInstance() {
        return new FormDescriptor();
    }

    public void addSection(SectionDescriptor section) {
        mSections.add(section);
    }

    public List<SectionDescriptor> getSections() {
        return mSections;
    }
}
