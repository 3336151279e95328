// Stand-in for QMBForm's DataSource: supplies the choices of a selector row.
package com.quemb.qmbform.descriptor;

public interface DataSource {
    void loadData(DataSourceListener listener);
}
