package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import com.fenrenix.salon.app.customer.ui.activity.home.WorksDetailsActivity;

/**
 * The details of one work for the hairdresser program: the same screen as the customer app's
 * WorksDetailsActivity, started with the product id under "pass_data_product_id".
 */
public class WorksDetailsActivity2 extends WorksDetailsActivity {
}
