// Stand-in for QMBForm's DataSourceListener: receives the choices a DataSource loaded.
package com.quemb.qmbform.descriptor;

import java.util.List;

public interface DataSourceListener {
    void onDataSourceLoaded(List<?> list);
}
