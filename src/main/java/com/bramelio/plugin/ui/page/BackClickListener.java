/*
 * Finishes the page's activity when the back button is pressed. It returns result code 1 with a
 * Bundle carrying the current response code from PluginConstants. For the fail and error codes,
 * the bundle also gets a respMsg key holding null.
 */
package com.bramelio.plugin.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bramelio.plugin.resources.PluginConstants;

final class BackClickListener implements View.OnClickListener {
    final BasePage page;
    
    BackClickListener(final BasePage page) {
        this.page = page;
    }
    
    @Override
    public final void onClick(View v) {
        String respCodeStr   = PluginConstants.currentRespCode;
        
        Intent resultIntent  = new Intent();
        Bundle resultBundle  = new Bundle();
        resultBundle.putString("respCode", respCodeStr);
        if (respCodeStr.equals(PluginConstants.RESULT_FAIL) || 
                respCodeStr.equals(PluginConstants.RESULT_ERROR))
            resultBundle.putString("respMsg", null);
        
        resultIntent.putExtras(resultBundle);
        page.activity.setResult(1, resultIntent);
        page.activity.finish();
    }
}
