/*
 * Lets the user record damaged or market-returned goods for one outlet and decide how each return
 * is settled: the same SKU, a different SKU, or cash. The caller supplies earlier returns, stock
 * and order lists and the collected order amount as intent extras. Chained spinners then narrow
 * the choice in order: brand, SKU, goods type, and finally the adjust-by, reason and adjust-brand
 * lists. Items are tracked in previous, added and removed lists so the caller can reconcile its
 * store. All lists are handed back in the result when the user leaves.
 */
package com.renrolix.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.adapter.DamageReturnItemListAdapter;
import com.renrolix.common.CommonVars;
import com.renrolix.database.DatabaseConstants;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.Brand;
import com.renrolix.entities.MRConfig;
import com.renrolix.entities.MarketReturnItem;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.Reason;
import com.renrolix.entities.ReturnRequestItem;
import com.renrolix.entities.SKU;
import com.renrolix.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Serves as the item-selected listener for every spinner on the page, telling them apart by view
 * id in onItemSelected.
 */
public class DamageReturnActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * Each entity type is kept in three lists: previous holds items the caller already had, added
	 * holds items made here, and removed holds previous items the user deleted. The net set is
	 * previous minus removed plus added.
	 */
	private final ArrayList<MarketReturnItem> addedMarketReturnItemList = new ArrayList<>();
	private final ArrayList<MarketReturnItem> removedMarketReturnItemList = new ArrayList<>();
	private final ArrayList<MarketReturnItem> previousMarketReturnItemList = new ArrayList<>();
	private final ArrayList<ReturnRequestItem> addedReturnRequestItemList = new ArrayList<>();
	private final ArrayList<ReturnRequestItem> removedReturnRequestItemList = new ArrayList<>();
	private final ArrayList<ReturnRequestItem> previousReturnRequestItemList = new ArrayList<>();
	/**
	 * Filled from intent extras only when both the ordered and all-items lists are present;
	 * otherwise they stay empty and stockChecking allows a quantity of zero at most.
	 */
	private ArrayList<OrderItem> orderedItemList = new ArrayList<>();
	private ArrayList<OrderItem> allItemList = new ArrayList<>();
	private Context context;
	private Spinner reasonListSpinner;
	private Spinner goodsTypeListSpinner;
	private Spinner brandListSpinner, skuListSpinner;
	private Spinner spnAdjustBrand, spnAdjustSku;
	private Spinner spnAdjustBy;
	private EditText etBatch;
	private LinearLayout layoutDifferentSku;
	private EditText qtyText, etAdjustQty, etAdjustValue;
	private TextView tvValue;
	private ArrayList<Brand> mrBrandList = new ArrayList<>();
	private ArrayList<Reason> reasonsList = new ArrayList<>();
	private DamageReturnItemListAdapter marketReturnItemListAdapter;
	private ArrayList<SKU> skuList;
	private ArrayList <SKU> skuAdjustList;
    private ArrayList <SKU> skuAdjustListWithStock;
	private final ArrayList<String> brandListArray = new ArrayList<>();
	private final ArrayList<String> adjustBrandListArray = new ArrayList<>();
	private final ArrayList<String> skuListArray = new ArrayList<>();
	private final ArrayList<String> adjustSkuListArray = new ArrayList<>();
	private final ArrayList<String> reasonListArray = new ArrayList<>();
	private final ArrayList<String> goodsTypeArray = new ArrayList<>();
	private final ArrayList<String> adjustTypeArray= new ArrayList<>();
	private int outletId;
	private int channelId;
	/**
	 * Keys are the marketReturnId of each previous item. The remove dialog uses them to decide
	 * whether a deletion must be reported as removed or just dropped from the added list.
	 */
	private HashMap<Integer, Integer> presentInDB;
	private Brand selectedBrand;
	private Brand selectedAdjustedBrand;
	private SKU selectedSku;
	private SKU selectedAdjustedSku;
	/**
	 * Holds "Same SKU", "Different SKU" or "Cash" once an adjust-by entry is selected, and stays
	 * empty until then. The empty value skips both stock checks in addDamageReturnItem and leaves
	 * returnMode unset.
	 */
	private String selectedAdjustBy = "";
	private Reason selectedReason;
	private MarketReturnItem selectedMarketReturnItem;
	private MRConfig selectedMRConfig;
	private View selectedReturnItemView;
	/**
	 * value is quantity times the returned SKU's pcsRate, and adjustValue is adjust quantity times
	 * the replacement SKU's pcsRate. Both are recomputed as their text fields change and reset to
	 * zero by clearScreen.
	 */
	private double value = 0;
	private double adjustValue = 0;
	/**
	 * Upper bound for the total settled value of mode 1 and mode 2 returns. It stays 0 when the
	 * extra is missing, so the first cap check then refuses every add.
	 */
	private double orderCollected = 0;

	/**
	 * Set to 1 when "Good" is chosen and 2 otherwise, then copied onto each new item.
	 */
	private int goodsType = 0;

	/**
	 * These intent-extra keys are read in initializeFields and written back under the same names
	 * in onBackPressed, so the caller must use these exact strings.
	 */
	public static final String KEY_ADDED_MARKET_RETURN = "added market return key";
	public static final String KEY_REMOVED_MARKET_RETURN = "removed market return key";
	public static final String KEY_PREVIOUS_MARKET_RETURN = "previouse market return key";
	public static final String KEY_ADDED_RETURN_REQUEST = "added return request key";
	public static final String KEY_REMOVED_RETURN_REQUEST = "removed return request key";
	public static final String KEY_PREVIOUS_RETURN_REQUEST = "previouse return request key";

	public static final String KEY_ORDER_COLLECTED_NEW = "order collected key new";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_return_page_layout);
		
		context = this;
		
		// Find views by id
		layoutDifferentSku = findViewById(R.id.layoutDifferentSku);
		etBatch = findViewById(R.id.etBatch);
		qtyText = findViewById(R.id.qty_edit_text);
		tvValue = findViewById(R.id.tvValue);
		spnAdjustBrand = findViewById(R.id.spnAdjustBrand);
		spnAdjustSku = findViewById(R.id.spnAdjustSku);
		spnAdjustBy = findViewById(R.id.spnAdjustBy);
		skuListSpinner = findViewById(R.id.sku_list_drop_down_spinner);
		reasonListSpinner = findViewById(R.id.reason_list_drop_down_spinner);
		goodsTypeListSpinner = findViewById(R.id.goods_type_drop_down_spinner);
		brandListSpinner = findViewById(R.id.brand_list_drop_down_spinner);
		etAdjustQty = findViewById(R.id.etAdjustQty);
		etAdjustValue = findViewById(R.id.etAdjustValue);

		Button btnAdd = findViewById(R.id.btnAdd);
		Button btnRemove = findViewById(R.id.btnRemove);
		ListView returnItemListView = findViewById(R.id.damageReturnItemList);
		
		// Must run before initializeFields because it fills mrBrandList, which brand-spinner
		// selections index into.
		updateBrandList();

		btnAdd.setOnClickListener(arg0 -> addDamageReturnItem());
		
		btnRemove.setOnClickListener(arg0 -> {
            if (selectedReturnItemView != null && selectedReturnItemView.isSelected()) {
                showRemoveConfirmationDialog();
            } else {
                Util.showAlert(context, R.string.prompt_remove_item);
            }
        });
		
		// The adapter has to exist before initializeFields, which clears it and then adds the
		// previous and added items to it.
		returnItemListView.setAdapter(marketReturnItemListAdapter = new DamageReturnItemListAdapter(context));
		returnItemListView.setOnItemClickListener((adapterView, view, position, id) -> {
            view.setSelected(true);
            selectedReturnItemView = view;
            selectedMarketReturnItem = marketReturnItemListAdapter.getItem(position);
        });

		
		// Reads the intent and sets the placeholder selections with id -1 that the validation in
		// addDamageReturnItem relies on.
		initializeFields();
		qtyText.addTextChangedListener(qtyTextWatcher);
		// The key listener repeats the text watcher's recalculation and returns false, so the key
		// event still reaches the EditText.
		qtyText.setOnKeyListener((view, i, keyEvent) -> {
            calculateValue();
            return false;
        });

		etAdjustQty.addTextChangedListener(qtyAdjTextWatcher);
		etAdjustQty.setOnKeyListener((view, i, keyEvent) -> {
			calculateAdjustValue();
			return false;
		});

	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Index 0 of the brand, SKU, reason and adjust lists is a prompt entry, so a spinner
		// position p maps to element p - 1 of the backing list. For example, position 3 selects
		// mrBrandList.get(2).
		if (adapterView.getId() == R.id.brand_list_drop_down_spinner) {
			if (position > 0) {
				selectedBrand = mrBrandList.get(position - 1);
				updateSkuList();
			}
		} else if (adapterView.getId() == R.id.sku_list_drop_down_spinner) {
			if (skuList.size() > 0 && position > 0) {
				selectedSku = skuList.get(position - 1);
				updateGoodsTypeList();
			}
			// Choosing a SKU, including the prompt, clears the quantity and the shown value so
			// nothing priced at the old rate carries over.
			qtyText.setText("");
			tvValue.setText("");
		}
		else if (adapterView.getId() == R.id.goods_type_drop_down_spinner) {
			if (position > 0) {
				// goodsTypeArray keeps its prompt at index 0, so it is indexed by position
				// directly rather than by position - 1.
				String goodType = goodsTypeArray.get(position);
				if(goodType.equals("Good")){
					goodsType = 1;
				}else{
					goodsType = 2;
				}
				// Picking a goods type is the step that fills the adjust-by, reason and
				// adjust-brand spinners. All three read selectedMRConfig, which
				// updateGoodsTypeList loaded for the chosen SKU.
				updateAdjustByTypeList();
				updateReasonList();
				updateAdjustBrandList();
			}
		}
		else if (adapterView.getId() == R.id.spnAdjustSku) {
			// skuAdjustList has already been cut down to the in-stock entries shown in the
			// spinner, so position - 1 lines up with the displayed titles.
			if (skuAdjustList.size() > 0 && position > 0) {
				selectedAdjustedSku = skuAdjustList.get(position - 1);
			}
		}
		else if (adapterView.getId() == R.id.reason_list_drop_down_spinner) {
			if (position > 0) {
				selectedReason = reasonsList.get(position - 1);
			}
		}
		else if (adapterView.getId() == R.id.spnAdjustBrand) {
			if (position > 0) {
				// Indexes the same MRAdjustBrandList that updateAdjustBrandList used to build the
				// spinner labels.
				selectedAdjustedBrand = selectedMRConfig.MRAdjustBrandList.get(position - 1);
				updateAdjustSkuList();
			}
		}
		else if (adapterView.getId() == R.id.spnAdjustBy) {
			// adjustTypeArray has no prompt entry, so position 0 is a real choice. When all three
			// options are offered, the default selection is "Cash". Only the "Different SKU"
			// option shows the replacement-SKU inputs.
			String adjustBy = adjustTypeArray.get(position);
			if(adjustBy.equals("Same SKU")){
				selectedAdjustBy = "Same SKU";
				layoutDifferentSku.setVisibility(View.GONE);
			}else if(adjustBy.equals("Different SKU")){
				selectedAdjustBy = "Different SKU";
				layoutDifferentSku.setVisibility(View.VISIBLE);
			}else{
				selectedAdjustBy = "Cash";
				layoutDifferentSku.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}

	private void calculateValue() {
		// Returns without computing while only the placeholder SKU (id -1) is selected, leaving
		// value and the shown value unchanged.
		if(selectedSku == null || selectedSku.skuId < 0)
			return;
		String qty = qtyText.getText().toString();
		// An empty field counts as 0 pieces. For example, "12" with a pcsRate of 2.5 gives a value
		// of 30.0.
		int pcs = (qty.length() == 0) ? 0 : Integer.parseInt(qty);
		
		value = (pcs) * selectedSku.pcsRate;
		
		tvValue.setText(CommonVars.getNumberFormat().format(value));
	}

	private void calculateAdjustValue() {
		if(selectedAdjustedSku == null || selectedAdjustedSku.skuId < 0)
			return;
		// Resets before the guard-free path so a stale amount is not kept if parsing the quantity
		// fails later.
		adjustValue = 0.0;
		String qty = etAdjustQty.getText().toString();
		int pcs = (qty.length() == 0) ? 0 : Integer.parseInt(qty);

		adjustValue = (pcs) * selectedAdjustedSku.pcsRate;

		etAdjustValue.setText(CommonVars.getNumberFormat().format(adjustValue));
	}
	
	/**
	 * Validates the form, builds a MarketReturnItem for the chosen settlement mode and appends it
	 * to both the adapter and the added list. Every failed check shows an alert and returns
	 * without changing any list.
	 */
	private void addDamageReturnItem() {
		calculateValue();
		boolean cancel = false;
		// A quantity of "0" is turned into an empty string so that zero is rejected by the same
		// "enter quantity" check as a blank field.
		String qty = (qtyText.getText().toString().length() == 0 || Integer.parseInt(qtyText.getText().toString()) == 0) ? "" : qtyText.getText().toString();
		String batch = etBatch.getText().toString();

		// Same SKU checks stock of the returned SKU, Different SKU checks stock of the replacement
		// SKU, and Cash checks no stock.
		if (selectedAdjustBy.equals("Same SKU")) {
			cancel = stockChecking(selectedSku.skuId, qty.length() == 0 ? 0 : Integer.parseInt(qty));
		}else if(selectedAdjustBy.equals("Different SKU")) {
			calculateAdjustValue();
			// Each failed required field here shows its own alert and sets cancel, and only the
			// first failing check is reported.
			if(selectedAdjustedBrand.brandId == -1){
				cancel = true;
				Util.showAlert(context, R.string.error_select_adjusted_brand);
			}else if(selectedAdjustedSku.skuId == -1){
				cancel = true;
				Util.showAlert(context, R.string.error_select_adjusted_sku);
			}else if(etAdjustQty.getText().length() == 0){
				cancel = true;
				Util.showAlert(context, R.string.error_select_adjusted_qty);
			}else
				cancel = stockChecking(selectedAdjustedSku.skuId, Integer.parseInt(etAdjustQty.getText().toString()));
		}
		// Net settled value of mode 1 and 2 items is previous + added − removed. For example,
		// previous 40, removed 10 and added 25 give 55, which blocks adding when orderCollected is
		// 50.
		double returnSumValue = 0;
		for(MarketReturnItem marketReturnItem : previousMarketReturnItemList){
			if(marketReturnItem.returnMode == 2 || marketReturnItem.returnMode == 1){
				returnSumValue += marketReturnItem.skuValue;
			}
		}
		for(MarketReturnItem marketReturnItem : removedMarketReturnItemList){
			if(marketReturnItem.returnMode == 2 || marketReturnItem.returnMode == 1){
				returnSumValue -= marketReturnItem.skuValue;
			}
		}
		for(MarketReturnItem marketReturnItem : addedMarketReturnItemList){
			if(marketReturnItem.returnMode == 2 || marketReturnItem.returnMode == 1){
				returnSumValue += marketReturnItem.skuValue;
			}
		}
		// The cap check runs before the cancel test, so its alert wins even when a stock or
		// adjust-field check has already failed.
		if(returnSumValue >= orderCollected) {
			Util.showAlert(context, getString(R.string.damage_greater_then_order));
			return;
		}
		if(cancel)
			return;
			// The remaining checks rely on the placeholder ids of -1 set by initializeFields and
			// clearScreen.
			if (selectedBrand.brandId == -1) {
				Util.showAlert(context, R.string.error_select_brand);
			} else if (selectedSku.skuId == -1) {
				Util.showAlert(context, R.string.error_select_sku);
			} else if (selectedReason.reasonId == -1) {
				Util.showAlert(context, R.string.error_select_reason);
			} else if (qty.length() == 0) {
				Util.showAlert(context, R.string.error_enter_quantity);
			} else if (selectedMRConfig.MRGoodsType == 0) {
				Util.showAlert(context, R.string.error_select_goodsType);
			} else {
				MarketReturnItem now = new MarketReturnItem();
				// Takes the next id from the shared static counter and advances it.
				// initializeFields first moves the counter past the last previous item's id.
				now.marketReturnId = DatabaseConstants.MARKET_RETURN_ID++;
				now.brandId = selectedBrand.brandId;
				now.qty = Integer.parseInt(qty);
				now.batch = batch;
				now.marketReasonId = selectedReason.reasonId;
				now.outletId = outletId;
				now.SKUID = selectedSku.skuId;
				now.skuName = selectedSku.title;
				now.reasonDescription = selectedReason.description;
				now.skuPrice = selectedSku.pcsRate;
				now.goodsType = goodsType;
				// Maps the adjust-by text to returnMode: 0 for Same SKU, 1 for Different SKU, 2
				// for Cash.
				if (selectedAdjustBy.equals("Same SKU"))
				{
					now.returnMode = 0;
				}
				if (selectedAdjustBy.equals("Different SKU"))
				{
					now.returnMode = 1;
				}
				if (selectedAdjustBy.equals("Cash"))
				{
					now.returnMode = 2;
				}
				if(now.returnMode == 0){
					now.returnSkuId = selectedSku.skuId;
					now.returnQty = Integer.parseInt(qty);
					now.returnSkuPrice = selectedSku.pcsRate;

					// The return price comes from the market-return SKU query, while the regular
					// price comes from getSku. The stored skuValue is the difference between the
					// two totals.
					SKU skuthis = DatabaseQueryUtil.getMRSkus(context,
							selectedSku.skuId, 0);
					SKU skuRegular = DatabaseQueryUtil.getSku(context,
							selectedSku.skuId);
					now.returnSkuPrice = skuthis.pcsRate;
					now.returnSkuValue = Integer.parseInt(qty) * skuthis.pcsRate;

					double sku_value = Integer.parseInt(qty) * skuRegular.pcsRate;

					now.skuPrice = selectedSku.pcsRate;
					// For example, qty 4 with a market-return rate of 12 and a regular rate of 10
					// gives returnSkuValue 48 and skuValue 48 − 40 = 8.
					now.skuValue = now.returnSkuValue - sku_value;
				}else if(now.returnMode == 1){
					now.returnSkuId = selectedAdjustedSku.skuId;
					now.returnQty = Integer.parseInt(etAdjustQty.getText().toString());
					now.returnSkuPrice = selectedAdjustedSku.pcsRate;
					now.returnSkuValue = adjustValue;

					now.skuPrice = selectedSku.pcsRate;
					// skuValue is the returned goods' value minus the replacement's value. For
					// example, a value of 30 with an adjustValue of 3 × 8 = 24 leaves 6 to be
					// counted against the order.
					now.skuValue = value - adjustValue;

				}else if(now.returnMode == 2){
					now.returnSkuId = -1;
					now.returnQty = 0;
					now.returnSkuPrice = 0;
					// With no replacement goods, returnQty is 0, so returnSkuValue always comes
					// out as 0.
					now.returnSkuValue = now.returnQty * selectedSku.pcsRate;

					now.skuPrice = selectedSku.pcsRate;
					now.skuValue = value;

					// This second cap includes the new cash amount and uses a strict comparison.
					// With orderCollected 100 and an existing sum of 60, a value of 40 is allowed
					// but a value of 45 is refused.
					if(value+returnSumValue > orderCollected) {
						Util.showAlert(context, getString(R.string.damage_greater_then_order));
						return;
					}
				}

				// Duplicates are judged only against items added in this session: same batch
				// ignoring case, same SKU and same reason.
				if(IsExist(now)){
					Util.showAlert(context, getString(R.string.already_exist));
					return;
				}

				// Item ids already counted by the id counter are not returned to it if this item
				// is later removed.
				marketReturnItemListAdapter.addItem(now);
				addedMarketReturnItemList.add(now);
				clearScreen();
			}
	}

	// Returns true (and alerts) when the requested quantity exceeds the stock left after ordered pieces
	private boolean stockChecking(int adjustWithSkuID, int adjustQty) {
		// The limit is the SKU's stockAvailable taken from the first matching all-items entry,
		// reduced by soldPieces of the first matching ordered entry. A SKU missing from both lists
		// gets a limit of 0.
		int maxAdjustmentQty = 0;

		for (OrderItem item : allItemList) {
			if (item.SKUID == adjustWithSkuID) {
				maxAdjustmentQty = item.sku.stockAvailable;
				break;
			}
		}

		// For example, a stockAvailable of 20 and 8 sold pieces give a limit of 12, so a request
		// for 15 raises the alert with 12 appended.
		for (OrderItem item : orderedItemList) {
			if (item.SKUID == adjustWithSkuID) {
				int soldQty = item.soldPieces;
				maxAdjustmentQty -= soldQty;
				break;
			}
		}

		if (adjustQty > maxAdjustmentQty) {
			Util.showAlert(context, getString(R.string.prompt_maximum_order) + maxAdjustmentQty);
			return true;
		}
		return false;
	}

	/**
	 * Linear scan over addedMarketReturnItemList. It expects batch to be non-null on the stored
	 * items, which holds for items built here from the EditText text.
	 */
	private boolean IsExist(MarketReturnItem now)
	{
		for (MarketReturnItem mri : addedMarketReturnItemList){
			if (mri.batch.equalsIgnoreCase(now.batch) &&  mri.SKUID == now.SKUID && mri.marketReasonId == now.marketReasonId)
			{
				return true;
			}
		}

		return false;
	}
	/**
	 * The choices depend on the SKU's MRAdjustType: 1 allows only Cash, 2 only Same SKU, 3 only
	 * Different SKU, and any other value allows all three.
	 */
	private void updateAdjustByTypeList(){
		adjustTypeArray.clear();
		int adjustBy = selectedMRConfig.MRAdjustType;
		if(adjustBy == 1){
			adjustTypeArray.add("Cash");
		}else if(adjustBy == 2){
			adjustTypeArray.add("Same SKU");
		}else if(adjustBy == 3){
			adjustTypeArray.add("Different SKU");
		}else{
			adjustTypeArray.add("Cash");
			adjustTypeArray.add("Same SKU");
			adjustTypeArray.add("Different SKU");
		}
		ArrayAdapter<String> adjustTypeListAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_dropdown_item, adjustTypeArray);
		spnAdjustBy.setAdapter(adjustTypeListAdapter);
		spnAdjustBy.setOnItemSelectedListener(this);
	}

	/**
	 * Loads the SKU's market-return config into selectedMRConfig, which later steps and the add
	 * validation read. It must therefore run before any goods-type or adjust spinner is used.
	 */
	private void updateGoodsTypeList(){
		goodsTypeArray.clear();
		goodsTypeArray.add("-- Select Goods Type --");

		selectedMRConfig = DatabaseQueryUtil.getMRConfigBySkuID(context,
				selectedSku.skuId);
		int mrGoodsType = selectedMRConfig.MRGoodsType;
		// MRGoodsType 1 offers only "Good", 2 only "Bad", and any other value offers both. The
		// prompt always stays at index 0.
		if(mrGoodsType ==1){
			goodsTypeArray.add("Good");
		}else if(mrGoodsType ==2){
			goodsTypeArray.add("Bad");
		}else{
			goodsTypeArray.add("Good");
			goodsTypeArray.add("Bad");
		}
		ArrayAdapter<String> goodsTypeListAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_dropdown_item, goodsTypeArray);
		goodsTypeListSpinner.setAdapter(goodsTypeListAdapter);
		goodsTypeListSpinner.setOnItemSelectedListener(this);
	}
	/**
	 * Reloads reasons from the database each time a goods type is picked, replacing reasonsList so
	 * the spinner positions stay aligned with it.
	 */
	private void updateReasonList(){
		reasonListArray.clear();
		reasonListArray.add(getString(R.string.select_reason));
		reasonsList = DatabaseQueryUtil.getReasonListForMarketReturn(context);
		for (Reason reason : reasonsList) {
			// Shows the Bangla description when it is present, treating null, an empty string and
			// the literal text "null" as absent. Otherwise it falls back to the default
			// description.
			if (reason.descBangla != null && !Objects.equals(reason.descBangla, "") && !Objects.equals(reason.descBangla, "null")) {
				reasonListArray.add(reason.descBangla);
			} else {
				reasonListArray.add(reason.description);
			}
		}
		ArrayAdapter<String> reasonListAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_dropdown_item, reasonListArray);
		reasonListSpinner.setAdapter(reasonListAdapter);
		reasonListSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Brands are read once in onCreate. mrBrandList is indexed by spinner position - 1 because of
	 * the prompt row.
	 */
	private void updateBrandList() {
		brandListArray.clear();
		brandListArray.add(getString(R.string.select_brand));
		mrBrandList = DatabaseQueryUtil.getMRBrandList(context, 0);
		for (Brand brand : mrBrandList) {
			brandListArray.add(brand.name);
		}
		ArrayAdapter<String> brandListAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_dropdown_item, brandListArray);
		brandListSpinner.setAdapter(brandListAdapter);
		brandListSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Labels come straight from selectedMRConfig.MRAdjustBrandList, which onItemSelected later
	 * indexes with position - 1.
	 */
	private void updateAdjustBrandList() {
		ArrayList<Brand> mrAdjustBrandList = new ArrayList<>();
		adjustBrandListArray.clear();
		adjustBrandListArray.add(getString(R.string.select_brand));
		for (Brand brand : selectedMRConfig.MRAdjustBrandList) {
			adjustBrandListArray.add(brand.name);
		}
		ArrayAdapter<String> brandAdjustListAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_dropdown_item, adjustBrandListArray);
		spnAdjustBrand.setAdapter(brandAdjustListAdapter);
		spnAdjustBrand.setOnItemSelectedListener(this);
	}
	
	/**
	 * Calls arrive from onItemSelected only after a real brand is picked. The null branch covers
	 * the case where no brand has been set at all.
	 */
	private void updateSkuList() {
		skuListArray.clear();
		if (selectedBrand == null) {
			skuListArray.add(getString(R.string.select_brand_above));
		} else {
			skuListArray.add(getString(R.string.select_sku));
			if (selectedBrand.brandId != -1) {
				skuList = DatabaseQueryUtil.getSkuListForMarketReturnByBrand(context, selectedBrand.brandId, 0);
				for (SKU sku : skuList) {
					skuListArray.add(sku.title);
				}
			}
		}
		ArrayAdapter<String> skuListAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_dropdown_item, skuListArray);
		skuListSpinner.setAdapter(skuListAdapter);
		skuListSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Builds the replacement-SKU choices for the selected adjust brand from the market-return SKU
	 * list.
	 */
	private void updateAdjustSkuList() {
		adjustSkuListArray.clear();
		if (selectedAdjustedBrand == null) {
			adjustSkuListArray.add(getString(R.string.select_brand_above));
		} else {
			adjustSkuListArray.add(getString(R.string.select_sku));
			if (selectedAdjustedBrand.brandId != -1) {
			    // The stock list serves only as a membership test in the filter below.
			    List<SKU> stocks = DatabaseStockQuery.getStocks(context);
                Log.d("asd", "updateAdjustSkuList: "+stocks);
				skuAdjustList = DatabaseQueryUtil.getSkuListForMarketReturnByBrand(context, selectedAdjustedBrand.brandId, 1);
                skuAdjustListWithStock = new ArrayList<>();
				// Keep only SKUs in stock that differ from the returned SKU
				for (SKU sku : skuAdjustList) {
                   for (SKU sku1:stocks){
					   // Each stock entry whose id matches adds one row. The selected returned SKU
					   // is excluded, so it cannot be its own replacement.
					   if(sku1.skuId == sku.skuId && selectedSku.skuId != sku.skuId) {
                           adjustSkuListArray.add(sku.title);
                           skuAdjustListWithStock.add(sku);
                       }
                   }
				}
                // Replacing the list keeps skuAdjustList index-aligned with adjustSkuListArray
                // minus its prompt row.
                skuAdjustList = skuAdjustListWithStock;
			}
		}
		ArrayAdapter<String> skuAdjustListAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_dropdown_item, adjustSkuListArray);
		spnAdjustSku.setAdapter(skuAdjustListAdapter);
		spnAdjustSku.setOnItemSelectedListener(this);
	}

	/**
	 * Resets the working state and loads everything the caller passed in. It must run after the
	 * list adapter has been created.
	 */
	private void initializeFields() {
		layoutDifferentSku.setVisibility(View.GONE);
		skuList = new ArrayList<>();
		skuAdjustList = new ArrayList<>();
		presentInDB = new HashMap<>();

		// Missing outlet or channel extras default to 0.
		outletId = getIntent().getIntExtra("OutletID", 0);
		channelId = getIntent().getIntExtra("ChannelID", 0);

		// Placeholders with id -1 stand for "nothing selected" and are what the add validation
		// tests against.
		selectedBrand = new Brand(-1, getString(R.string.select_brand));
		selectedSku = new SKU(-1, getString(R.string.select_sku), null);
		selectedAdjustedBrand = new Brand(-1, getString(R.string.select_brand));
		selectedAdjustedSku = new SKU(-1, getString(R.string.select_sku), null);
		selectedReason = new Reason(-1, getString(R.string.select_reason), null);

		marketReturnItemListAdapter.removeAll();

		// Previous items are shown in the list and recorded in presentInDB so that removing one
		// later is reported to the caller.
		if (getIntent().hasExtra(KEY_PREVIOUS_MARKET_RETURN)) {
			previousMarketReturnItemList.clear();
			previousMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) getIntent()
					.getSerializableExtra(KEY_PREVIOUS_MARKET_RETURN));
			for (int i = 0; i < previousMarketReturnItemList.size(); i++) {
				marketReturnItemListAdapter.addItem(previousMarketReturnItemList.get(i));
				presentInDB.put(previousMarketReturnItemList.get(i).marketReturnId, 1);
			}
			// Moves the shared id counter to one past the last previous item's id, which assumes
			// the previous items are ordered with the highest id last.
			if (previousMarketReturnItemList.size() > 0) {
				DatabaseConstants.MARKET_RETURN_ID = previousMarketReturnItemList.get(previousMarketReturnItemList.size() - 1).marketReturnId;
				DatabaseConstants.MARKET_RETURN_ID++;
			}
		}

		if (getIntent().hasExtra(KEY_PREVIOUS_RETURN_REQUEST)) {
			previousReturnRequestItemList.clear();
			previousReturnRequestItemList.addAll((ArrayList<ReturnRequestItem>) getIntent()
					.getSerializableExtra(KEY_PREVIOUS_RETURN_REQUEST));
		}

		// Without this extra, orderCollected keeps its 0 default.
		if (getIntent().hasExtra(KEY_ORDER_COLLECTED_NEW)) {
			orderCollected = getIntent().getDoubleExtra(KEY_ORDER_COLLECTED_NEW,0.0);
		}

		if (getIntent().hasExtra(KEY_ADDED_MARKET_RETURN)) {
			addedMarketReturnItemList.clear();
			addedMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) getIntent()
					.getSerializableExtra(KEY_ADDED_MARKET_RETURN));
			for (int i = 0; i < addedMarketReturnItemList.size(); i++) {
				marketReturnItemListAdapter.addItem(addedMarketReturnItemList.get(i));
			}
		}

		if (getIntent().hasExtra(KEY_ADDED_RETURN_REQUEST)) {
			addedReturnRequestItemList.clear();
			addedReturnRequestItemList.addAll((ArrayList<ReturnRequestItem>) getIntent()
					.getSerializableExtra(KEY_ADDED_RETURN_REQUEST));
		}

		// Both lists are replaced only when both extras exist, so stockChecking never sees one
		// list from the caller and one default empty list.
		if (getIntent().hasExtra("ordered items key") && getIntent().hasExtra("all items key")) {
			orderedItemList = (ArrayList<OrderItem>) getIntent().getSerializableExtra("ordered items key");
			allItemList = (ArrayList<OrderItem>) getIntent().getSerializableExtra("all items key");
		}

		// Unlike the other lists, this one is read without a hasExtra check, so the caller is
		// expected to always pass KEY_REMOVED_MARKET_RETURN.
		removedMarketReturnItemList.clear();
		removedMarketReturnItemList.addAll((ArrayList<MarketReturnItem>) getIntent()
				.getSerializableExtra(KEY_REMOVED_MARKET_RETURN));

		if (getIntent().hasExtra(KEY_REMOVED_RETURN_REQUEST)) {
			removedReturnRequestItemList.clear();
			removedReturnRequestItemList.addAll((ArrayList<ReturnRequestItem>) getIntent()
					.getSerializableExtra(KEY_REMOVED_RETURN_REQUEST));
		}
	}
	
	/**
	 * Removes the item last tapped in the list once the user confirms. It relies on
	 * selectedMarketReturnItem having been set by the list click listener.
	 */
	private void showRemoveConfirmationDialog() {
		AlertDialog.Builder removeConfirmationDialog = new AlertDialog.Builder(context);
		
		removeConfirmationDialog.setTitle(R.string.message);
		removeConfirmationDialog.setMessage(R.string.confirm_remove_item);
		removeConfirmationDialog.setPositiveButton(R.string.ok, (dialog1, whichButton) -> {
            marketReturnItemListAdapter.removeItem(selectedMarketReturnItem);
            // Items that came from the caller are reported as removed, while items created in this
            // session are simply dropped from the added list.
            if (presentInDB.containsKey(selectedMarketReturnItem.marketReturnId)) {
                removedMarketReturnItemList.add(selectedMarketReturnItem);
            } else {
                addedMarketReturnItemList.remove(selectedMarketReturnItem);
            }
            clearScreen();
            dialog1.cancel();
        }).setNegativeButton(R.string.cancel, (dialog1, whichButton) -> dialog1.cancel());

		removeConfirmationDialog.show();
	}

	/**
	 * Resets every spinner to index 0 and clears the inputs so the next add starts from a blank
	 * form.
	 */
	private void clearScreen(){
		goodsTypeListSpinner.setSelection(0);
		brandListSpinner.setSelection(0);
		skuListSpinner.setSelection(0);
		reasonListSpinner.setSelection(0);
		etBatch.setText("");
		qtyText.setText("");
		tvValue.setText("");
		spnAdjustBy.setSelection(0);
		spnAdjustBrand.setSelection(0);
		spnAdjustSku.setSelection(0);
		etAdjustQty.setText("");
		etAdjustValue.setText("");
		// Spinner resets alone do not clear these fields, because position 0 is ignored by
		// onItemSelected for these spinners. The placeholders must therefore be restored
		// explicitly.
		selectedBrand = new Brand(-1, getString(R.string.select_brand));
		selectedSku = new SKU(-1, getString(R.string.select_sku), null);
		selectedAdjustedBrand = new Brand(-1, getString(R.string.select_brand));
		selectedAdjustedSku = new SKU(-1, getString(R.string.select_sku), null);
		selectedReason = new Reason(-1, getString(R.string.select_reason), null);
		value = 0;
		adjustValue = 0;
	}

	/**
	 * Recomputes the shown value on every edit of the quantity field.
	 */
	private final TextWatcher qtyTextWatcher = new TextWatcher() {
		@Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
			calculateValue();
	    }
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * Keeps adjustValue and its field in step with the adjust quantity. addDamageReturnItem also
	 * recomputes it before use.
	 */
	private final TextWatcher qtyAdjTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			calculateAdjustValue();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * Computes the same previous + added − removed sum of mode 1 and 2 skuValue as
	 * addDamageReturnItem. It returns false and shows an alert when that sum has reached
	 * orderCollected. The qty argument is not part of the calculation.
	 */
	private boolean validationOfCashReturn(int qty)
	{
		double returnValue = 0;
		for(MarketReturnItem marketReturnItem : previousMarketReturnItemList){
			if(marketReturnItem.returnMode == 2 || marketReturnItem.returnMode == 1){
				returnValue += marketReturnItem.skuValue;
			}
		}
		for(MarketReturnItem marketReturnItem : removedMarketReturnItemList){
			if(marketReturnItem.returnMode == 2 || marketReturnItem.returnMode == 1){
				returnValue -= marketReturnItem.skuValue;
			}
		}
		for(MarketReturnItem marketReturnItem : addedMarketReturnItemList){
			if(marketReturnItem.returnMode == 2 || marketReturnItem.returnMode == 1){
				returnValue += marketReturnItem.skuValue;
			}
		}
		if(returnValue >= orderCollected) {
			Util.showAlert(context, getString(R.string.already_exist));
		}
		return !(returnValue >= orderCollected);
	}

	/**
	 * The toolbar home button takes the same path as the back key, so the result is always set.
	 * Every menu item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	/**
	 * Returns all six item lists and orderCollected under the same keys used for input, with
	 * RESULT_OK, then closes the screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(KEY_ADDED_MARKET_RETURN, addedMarketReturnItemList);
		intent.putExtra(KEY_REMOVED_MARKET_RETURN, removedMarketReturnItemList);
		intent.putExtra(KEY_PREVIOUS_MARKET_RETURN, previousMarketReturnItemList);
		intent.putExtra(KEY_ADDED_RETURN_REQUEST, addedReturnRequestItemList);
		intent.putExtra(KEY_REMOVED_RETURN_REQUEST, removedReturnRequestItemList);
		intent.putExtra(KEY_PREVIOUS_RETURN_REQUEST, previousReturnRequestItemList);
		intent.putExtra(KEY_ORDER_COLLECTED_NEW, orderCollected);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
