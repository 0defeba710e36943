/*
 * Verifies the app signature, then builds the grid's data: an auto-fast ProxyInfo first, followed
 * by every entry that Gson parses from the servers.json asset. GridProxyAdapter shows the list in
 * a two-column grid, and that grid is the whole content view. Selection is kept by the row views:
 * a child click looks up the clicked proxy's id and passes it to every row currently laid out.
 */
package com.velvator.galaxyvpn;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvator.galaxyvpn.adapter.GridProxyAdapter;
import com.velvator.galaxyvpn.adapter.ProxyInfo;
import com.velvator.galaxyvpn.adapter.ProxyItemView;
import com.velvator.galaxyvpn.utils.AntiRepackingHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks the app's signature, then shows the auto-fast row and the servers from
 * assets/servers.json in a grid. A click on a row selects its proxy.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AntiRepackingHelper.verifyAppSignature(this);

        List<ProxyInfo> proxies = new ArrayList<>();
        ProxyInfo autoFast = new ProxyInfo();
        autoFast.mAutoFast = true;
        proxies.add(autoFast);
        // If the asset can't be opened or read, the stack trace is printed and the grid still
        // shows the auto-fast row on its own.
        try (Reader reader = new InputStreamReader(getAssets().open("servers.json"))) {
            proxies.addAll(Arrays.asList(new Gson().fromJson(reader, ProxyInfo[].class)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        GridProxyAdapter adapter = new GridProxyAdapter(proxies);
        adapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
            int id = proxies.get(position).id;
            // getChildCount covers only the rows laid out at this moment, not every entry of
            // proxies.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                ((ProxyItemView) recyclerView.getChildAt(i)).selectProxy(id);
            }
        });
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }
}
