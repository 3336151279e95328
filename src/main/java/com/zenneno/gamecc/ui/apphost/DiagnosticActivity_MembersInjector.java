package com.zenneno.gamecc.ui.apphost;

public final class DiagnosticActivity_MembersInjector {
  public static void injectPresenter(DiagnosticActivity instance, ApphostPresenter presenter) {
    instance.presenter = presenter;
  }
}
