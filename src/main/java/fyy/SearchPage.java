/*
 * Runs the search page: a query typed and sent with the keyboard's search action, or a tap on a
 * keyword chip, goes through search. search rejects empty input with a toast, moves the keyword to
 * the front of an in-memory history, redraws the chips and opens SongListActivity for it. Views
 * are bound in initView and released in onDestroyView, and initDatas loads an ad into its
 * container. The notice row is shown only when the configured web app URL is non-empty, and its
 * link opens that URL with a view intent.
 */
package fyy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.download.googleads.MaxMrec;
import com.android.download.untils.ToastUtils;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

import app.application.AppContext;

import widget.TagContainerView;

import java.util.ArrayList;

public class SearchPage extends BaseEventBusFragment {

    TagContainerView tagContainerLayout;
    LinearLayout layout_notice;
    TextView tvLink;
    TextView tvNotice;
    LinearLayout mrecLayout;
    EditText searchEv;
    TextView searchTv;
    Unbinder unbinder;
    /**
     * Search history for this fragment instance only, newest first, each keyword held once, with
     * no size limit; it is lost when the fragment object is recreated.
     */
    private final ArrayList<String> keywords = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        // Redraws the chips from the history on every view creation, so keywords from before a
        // view rebuild reappear.
        tagContainerLayout.setTags(keywords);
        if (!TextUtils.isEmpty(AppContext.config.webappurl)) {
            layout_notice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        MaxMrec.getInstance().load(getActivity(), mrecLayout);
    }

    @Override
    protected void initListener() {
        searchEv.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onViewClicked();
                // Returning true consumes the search action; any other editor action falls through
                // to the default handling.
                return true;
            }
            return false;
        });
        tagContainerLayout.setOnTagClickListener(this::search);
        tvLink.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.config.webappurl))));
    }

    public void onViewClicked() {
        search(searchEv.getText().toString().trim());
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(R.string.search_empty);
            return;
        }
        // Removing before inserting at 0 keeps each keyword once: history [a, b, c] and a search
        // for b gives [b, a, c]. Matching uses String.equals, so "Rock" and "rock" are two
        // entries.
        keywords.remove(keyword);
        keywords.add(0, keyword);
        tagContainerLayout.setTags(keywords);
        SongListActivity.launch(getActivity(), keyword);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
