/*
 * Shows AMap PoiItem search results, one adapter_map_item row each, with the point's title as its
 * name and its snippet as the address line.
 */
package com.solvomex.sycz.adapter;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;

import java.util.List;

/**
 * 描述: 地址适配器
 */
public class MapAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {
    public MapAdapter(List<PoiItem> list) {
        super(R.layout.adapter_map_item, list);
    }
    @Override
    protected void convert(BaseViewHolder  helper, PoiItem item) {
        // The title and snippet come straight from the PoiItem and are not formatted.
        helper.setText(R.id.poi_name, item.getTitle());
        helper.setText(R.id.poi_address, item.getSnippet());
    }
}
