/*
 * Shows the service remarks from before and after the job, taken from two Serializable
 * ServiceRemark extras in the starting Intent. For each side that is present, it sets the remark
 * text and, when there are images, a horizontal HorGrallyAdapter strip. For a missing side, it
 * shows the no-remark text and hides that strip.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.adapter.HorGrallyAdapter;
import com.peltanor.dingdongjiaxiusg.mode.ServiceRemark;

public class MyRemarkActivity extends ActionBarActivity {
    ServiceRemark before;
    ServiceRemark after;
    HorGrallyAdapter beforeAdapter;
    HorGrallyAdapter afterAdapter;
    LinearLayoutManager beforeManager;
    LinearLayoutManager afterManager;
    RecyclerView rv_before;
    RecyclerView rv_after;
    TextView tv_bz_before;
    TextView tv_bz_after;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_bz;
    }

    @Override
    protected void onActionBarCreate() {
        super.onActionBarCreate();
        setActionBarTitle( R.string.my_bz );
    }

    @Override
    protected void initData() {
        // The sender must use these exact extra keys; the "after" key is spelled "after_remak",
        // and any other spelling yields null and the no-remark branch.
        before = ( ServiceRemark ) getIntent().getSerializableExtra( "before_remark" );
        // A missing or null extra casts to null and is handled by the null checks below.
        after = ( ServiceRemark ) getIntent().getSerializableExtra( "after_remak" );
        tv_bz_before = ( TextView ) findViewById( R.id.tv_bz_before );
        tv_bz_after = ( TextView ) findViewById( R.id.tv_bz_after );
        rv_before = ( RecyclerView ) findViewById( R.id.rv_before );
        rv_after = ( RecyclerView ) findViewById( R.id.rv_after );
        // When a remark exists but has no image list, the recycler stays visible without an
        // adapter and only the text is filled.
        if ( before != null ) {
            if ( before.getImages() != null ) {
                beforeAdapter = new HorGrallyAdapter( this, before.getImages() );
                // A horizontal LinearLayoutManager turns the RecyclerView into a sideways image
                // strip.
                beforeManager = new LinearLayoutManager( this );
                beforeManager.setOrientation( LinearLayoutManager.HORIZONTAL );
                rv_before.setLayoutManager( beforeManager );
                rv_before.setAdapter( beforeAdapter );
                // The item click listener is empty, so tapping an image does nothing.
                beforeAdapter.setOnItemClick( new HorGrallyAdapter.OnItemClick() {
                    @Override
                    public void onItemClickPos( int pos ) {

                    }
                } );
            }
            tv_bz_before.setText( before.getRemark() );
        } else {
            // With no remark, placeholder text is shown and the image strip is removed from the
            // layout.
            tv_bz_before.setText( R.string.no_write_bz );
            rv_before.setVisibility( View.GONE );
        }

        // The after side repeats the before side's steps on its own views, so changes to one
        // side's layout handling need mirroring here.
        if ( after != null ) {
            if ( after.getImages() != null ) {
                afterAdapter = new HorGrallyAdapter( this, after.getImages() );
                afterManager = new LinearLayoutManager( this );
                afterManager.setOrientation( LinearLayoutManager.HORIZONTAL );
                rv_after.setLayoutManager( afterManager );
                rv_after.setAdapter( afterAdapter );
                afterAdapter.setOnItemClick( new HorGrallyAdapter.OnItemClick() {
                    @Override
                    public void onItemClickPos( int pos ) {

                    }
                } );
            }
            tv_bz_after.setText( after.getRemark() );
        } else {
            tv_bz_after.setText( R.string.no_write_bz );
            rv_after.setVisibility( View.GONE );
        }
    }
}
