/*
 * Lets the user pick a nearby place on an AMap map and returns the chosen PoiItem through
 * EventBus. The map starts at the default point in lp. The first successful location fix moves the
 * marker and camera there, runs one search and then detaches the location listener. Each time the
 * camera stops moving, the map centre becomes mFinalChoosePosition, the red marker follows it, and
 * a keyword search runs within radius of it. Searches also run on the search button and on every
 * text change. Only results matching the latest query fill the list, and tapping an item posts it
 * and closes the screen.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.MapAdapter;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PoiAroundSearchActivity extends BaseTitleActivity implements View.OnClickListener, AMap.OnMapClickListener, AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener, AMap.OnMyLocationChangeListener, AMap.OnCameraChangeListener, TextWatcher {
    private AMap mAMap;
    private MapView mapview;
    private EditText mSearchText;

    /**
     * poi的地址搜索相关
     */
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private PoiResult poiResult; // poi返回的结果
    private int currentPage = 0;// 当前页面，从0开始计数
    /**
     * Fallback centre used until the first location fix with errorCode 0 overwrites its latitude
     * and longitude.
     */
    private LatLonPoint lp = new LatLonPoint(29.505012, 106.460613);//定位结果
    private String keyWord = "";// 要输入的poi搜索关键字
    /**
     * Centre for every search. It starts at the location marker and then tracks the map camera.
     */
    private LatLng mFinalChoosePosition; //最终选择的点
    private Marker locationMarker; // 定位点
    private Marker redMarker; // 选择的点
    private RelativeLayout mPoiDetail;
    MapAdapter mapAdapter;
    private List<PoiItem> poiItems;
    private RecyclerView recView;
    /**
     * Passed to SearchBound as the search radius around mFinalChoosePosition.
     */
    int radius = 500;
    /**
     * False until the first successful fix has been handled, then true, so the camera is
     * re-centred and the search triggered only once.
     */
    boolean IS_FIRST_GET_LOCATION = false;

    public static void startTo(Context ctx,String title){
        Intent mm = new Intent(ctx,PoiAroundSearchActivity.class);
        mm.putExtra("title",title);
        ctx.startActivity(mm);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle(getIntent().getStringExtra("title"));
        mapview = (MapView) findViewById(R.id.mapView);
        // The MapView gets the saved state before getMap is called. The lifecycle overrides below
        // forward the remaining callbacks to it.
        mapview.onCreate(savedInstanceState);
        // init must run before initAdapter, because setup inside init looks up recView, which
        // initAdapter uses.
        init();
        initAdapter();
    }

    private void initAdapter() {
        // poiItems is still null here, so the list starts empty until onPoiSearched calls
        // setNewData.
        mapAdapter = new MapAdapter(poiItems);
        recView.setAdapter(mapAdapter);
        mapAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The PoiItem itself is posted as the event, so subscribers must listen for the
                // PoiItem type.
                PoiItem poiItem= (PoiItem) adapter.getData().get(position);
                EventBus.getDefault().post(poiItem);
                finish();
            }
        });
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check means listeners and the location marker are attached only the first time.
        if (mAMap == null) {    //第一次进入
            mAMap = mapview.getMap();
            mAMap.setOnMapClickListener(this);
            mAMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
            mAMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            mAMap.setMyLocationStyle(myLocationStyle);


            mAMap.setMyLocationStyle(myLocationStyle.myLocationType(6));
            mAMap.setMyLocationEnabled(true);

            mAMap.setOnMyLocationChangeListener(this);
            findViewById(R.id.btn_search).setOnClickListener(this);

            locationMarker = mAMap.addMarker(new MarkerOptions()//从资源decode生成bitmap
                    .anchor(0.5f, 0.5f)//锚点中心
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.point4)))
                    .position(new LatLng(lp.getLatitude(), lp.getLongitude())));//增加一个marker

            // Gives doSearchQuery a valid centre even before any location fix or camera change.
            mFinalChoosePosition = locationMarker.getPosition();
        }
        setup();

        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp.getLatitude(), lp.getLongitude()), 14));
        mAMap.setOnCameraChangeListener(this);

    }

    /**
     * 初始化控件
     */
    private void setup() {
        //点击信息布局
        mPoiDetail = (RelativeLayout) findViewById(R.id.poi_detail);
        // 初始化获取view
        recView = findViewById(R.id.rec_content);
        // 初始化时设置LayoutManager
        recView.setLayoutManager(new LinearLayoutManager(this));
        mSearchText = (EditText) findViewById(R.id.input_edittext);
        mSearchText.addTextChangedListener(this);

    }

    /**
     * 经纬度转化为LatLonPoint
     *
     * @param latlon
     * @return
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        LatLonPoint point = new LatLonPoint(latlon.latitude, latlon.longitude);
        return point;
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {

        // Each call builds a new Query at page 0 with 20 results per page and replaces the query
        // field. Results from older, still-running searches then fail the equals check in
        // onPoiSearched. An empty keyword still searches.
        keyWord = mSearchText.getText().toString().trim();
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        // The search is skipped when there is no centre.
        if (mFinalChoosePosition != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            LatLonPoint center = convertToLatLonPoint(mFinalChoosePosition);
            poiSearch.setBound(new PoiSearch.SearchBound(center, radius, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapview.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapview.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 1000 is treated as success. Any other code is shown raw in a toast.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Drops results from any query other than the latest one, so a slow earlier search
                // cannot overwrite newer results.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有一些搜索建议，
                    // 如果搜索不到数据才会加载
                    if (poiItems != null && poiItems.size() > 0) {
                        if (mapAdapter != null) {
                            mapAdapter.setNewData(poiItems);
                        }
                    } else {
                        if (mapAdapter != null) {
                            // Clears the list when the latest search returns no items.
                            mapAdapter.setNewData(null);
                        }
                        if (suggestionCities != null
                                && suggestionCities.size() > 0) {
                            showSuggestCity(suggestionCities);
                        }
                    }
                }
            } else {

                // Shown when a successful code comes with a null result or query.
                Toast.makeText(this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, rCode + "", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                doSearchQuery();
                break;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * 拼接推荐城市信息
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }


    @Override
    public void onMyLocationChange(Location location) {    //定位后的处理,获取疑似位置信息
        // 定位回调监听
        if (location != null) {
            LogUtil.e("amaponMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                // errorCode, errorInfo and locationType are read from the fix's extras. Only
                // errorCode 0 updates lp.
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                // 定位类型，可能为GPS WIFI等，具体可以参考官网的定位SDK介绍
                int locationType = bundle.getInt("locationType");

                if (errorCode == 0) {
                    lp.setLatitude(location.getLatitude());
                    lp.setLongitude(location.getLongitude());

                    // The first good fix moves the marker and camera, sets the search centre and
                    // runs a search.
                    if (!IS_FIRST_GET_LOCATION) {
                        if (locationMarker != null) {
                            locationMarker.setPosition(new LatLng(lp.getLatitude(), lp.getLongitude()));
                        }

                        if (mAMap != null) {
                            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp.getLatitude(), lp.getLongitude()), 14));
                        }

                        mFinalChoosePosition = new LatLng(lp.getLatitude(), lp.getLongitude());
                        doSearchQuery();
                        IS_FIRST_GET_LOCATION = true;
                        if (mAMap != null) {
                            // Removing the listener stops later fixes from pulling the camera away
                            // from where the user has panned.
                            mAMap.setOnMyLocationChangeListener(null);
                        }
                    }
                }
                LogUtil.e("amap定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
            } else {
                LogUtil.e("amap定位信息， bundle is null ");
            }

        } else {
            LogUtil.e("amap定位失败");
        }

    }


//------------------------------------------------------------------地图漫游事件处理---------------------------------------------------------------------------

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {    //漫游过程中跟随移动大头针
        // While the map is being dragged, only the centre and marker are updated. No search runs
        // until the drag ends.
        mFinalChoosePosition = cameraPosition.target;
        setMoveMarker();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {    //变成一个红点担当大头针，直接在mapcenter显示，然后搜索附近POI
        // 移动结束后触发事件
        mFinalChoosePosition = cameraPosition.target;
        /**
         * 移动地图大头针
         */
        setMoveMarker();
        // Searches around the new centre once the camera settles.
        doSearchQuery();
    }

    private void setMoveMarker() {
        LogUtil.e("拖动地图 Finish changeCenterMarker 经度" + mFinalChoosePosition.longitude + "   纬度：" + mFinalChoosePosition.latitude);
        // The red marker is created on the first camera change and moved after that, so only one
        // marker exists.
        if (redMarker == null) {
            LatLonPoint searchPoint = convertToLatLonPoint(mFinalChoosePosition);

            redMarker = mAMap.addMarker(new MarkerOptions()//从资源decode生成bitmap
                    .anchor(0.5f, 0.5f)//锚点中心
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.poi_marker_1)))
                    .position(new LatLng(searchPoint.getLatitude(), searchPoint.getLongitude())));//增加一个marker
        } else {
            redMarker.setPosition(mFinalChoosePosition);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_poi_around_search;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit starts a new search. Only the last query's results are kept, because
        // onPoiSearched discards the others.
        doSearchQuery();
    }
}
