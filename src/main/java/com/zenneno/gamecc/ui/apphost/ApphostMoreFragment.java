/*
 * Builds a form of extra details and actions for the current host and routes row taps by tag to
 * the host activity, the user screen, the presenter or the diagnostics screen. The presenter is
 * taken from ApphostActivity in onAttach, and createFormDescriptor reads the host and the admin
 * flag from it. Admins see a settings row and no follow button; other users see a follow button
 * and no settings row.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.FormFragment;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import io.swagger.client.model.AppHost;

public class ApphostMoreFragment extends FormFragment implements ApphostContract.FragmentView {
    private ApphostContract.Presenter presenter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected FormDescriptor createFormDescriptor() {
        // With no host yet, the form is returned with no sections.
        AppHost host = presenter.getHost();

        FormDescriptor form = FormDescriptor.newInstance();

        if (host == null)
            return form;

        SectionDescriptor moreSection = SectionDescriptor.newInstance("section", "");
        form.addSection(moreSection);

        moreSection.addRow(RowDescriptor.newInstance("owner", "detailInline", getString(R.string.owner),
                new Value<>(host.getOwnerDisplayname())));
        moreSection.addRow(RowDescriptor.newInstance("create_date", "textInline", getString(R.string.create_time),
                new Value<>(net.datafans.android.common.helper.DateHelper.format(host.getCreateTime()))));
        // Rows that only navigate carry an empty value; their tag is what onFormRowClick
        // dispatches on.
        moreSection.addRow(RowDescriptor.newInstance("follower", "detailInline", getString(R.string.user_list),
                new Value<>("")));
        moreSection.addRow(RowDescriptor.newInstance("visitor", "detailInline", getString(R.string.visitor),
                new Value<>("")));
        moreSection.addRow(RowDescriptor.newInstance("order", "detailInline", getString(R.string.order),
                new Value<>("")));
        if (presenter.isAdmin())
            moreSection.addRow(RowDescriptor.newInstance("edit", "detailInline", getString(R.string.host_setting),
                    new Value<>("")));

        SectionDescriptor actionSection = SectionDescriptor.newInstance("section_action", "");
        form.addSection(actionSection);

        if (!presenter.isAdmin()) {
            // The first title comes from the host's following flag; later taps flip it locally in
            // onFormRowClick.
            RowDescriptor follow = RowDescriptor.newInstance("follow", "buttonInline", "");
            if (host.isFollowing())
                follow.setTitle(getString(R.string.unfollow));
            else
                follow.setTitle(getString(R.string.follow));
            actionSection.addRow(follow);
        }

        actionSection.addRow(RowDescriptor.newInstance("diag", "buttonInline", getString(R.string.diag_title)));

        SectionDescriptor dummy = SectionDescriptor.newInstance("section_dummy", "");
        form.addSection(dummy);

        return form;
    }

    @Override
    public void onFormRowClick(FormItemDescriptor formItemDescriptor) {
        // Rows without a tag are ignored, and tags that match no branch do nothing.
        String tag = formItemDescriptor.getTag();
        if (tag == null)
            return;

        if (tag.equals("owner")) {
            AppHost host = presenter.getHost();
            getActivity().startActivity(UserActivity.createIntent(host.getOwnerId(), "com.zenneno.gamecc.extra.user.fragment.main"));
        } else if (tag.equals("follower")) {
            ((ApphostActivity) getActivity()).showFollowers();
        } else if (tag.equals("visitor")) {
            ((ApphostActivity) getActivity()).showVisitors();
        } else if (tag.equals("order")) {
            ((ApphostActivity) getActivity()).showOrders();
        } else if (tag.equals("edit")) {
            ((ApphostActivity) getActivity()).showHostSettings();
        } else if (tag.equals("follow")) {
            presenter.toggleFollow();
            // The label is flipped by comparing it with the unfollow text, separately from
            // whatever toggleFollow does: Unfollow becomes Follow, and any other title becomes
            // Unfollow.
            if (formItemDescriptor.getTitle().equalsIgnoreCase(getString(R.string.unfollow)))
                formItemDescriptor.setTitle(getString(R.string.follow));
            else
                formItemDescriptor.setTitle(getString(R.string.unfollow));
        } else if (tag.equals("diag")) {
            startActivity(DiagnosticActivity.createIntent(presenter.getHostId()));
        }
    }

    @Override
    public void onValueChanged(RowDescriptor rowDescriptor, Value<?> oldValue, Value<?> newValue) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must be an ApphostActivity, both for this cast and for the row
        // handlers above that cast it again.
        setPresenter(((ApphostActivity) getActivity()).getPresenter());
    }
}
