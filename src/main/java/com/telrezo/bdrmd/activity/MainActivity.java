/*
 * Runs the main screen: a two-page pager with a list of persons whose interval is under 7 and a
 * list of groups and their persons, a drawer holding settings, and popups and bottom dialogs that
 * add, edit and delete persons and groups in a SQLite database. onCreate opens the database before
 * any view setup, because the group spinner, both lists and the person adapter read from it. The
 * list listeners write the tapped row into shared package fields, which the popup and dialog
 * buttons later read in onClick to choose their target. Each dialog's header text also records
 * whether it is adding or editing.
 */
package com.telrezo.bdrmd.activity;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.telrezo.bdrmd.R;
import com.telrezo.bdrmd.adapter.PagerViewAdapter;
import com.telrezo.bdrmd.adapter.PersonExpandableAdapter;
import com.telrezo.bdrmd.db.DatabaseHelper;
import com.telrezo.bdrmd.model.BottomDialog;
import com.telrezo.bdrmd.model.DismissablePopup;
import com.telrezo.bdrmd.model.Person;
import com.telrezo.bdrmd.settings.SettingsFragment;
import com.telrezo.bdrmd.util.BackupUtil;
import com.telrezo.bdrmd.util.DensityUtils;
import com.telrezo.bdrmd.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the buttons, popup entries and dialog buttons wired in initViews;
 * onClick dispatches on the view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    // database name
    public static String databaseName = "Bdrmd.db";

    /**
     * Writable handle opened once in onCreate and shared with PersonExpandableAdapter; every query
     * and write in this class runs on it.
     */
    private SQLiteDatabase database;
    private LayoutInflater inflater;

    private List<View> pagerViews;
    private ViewPager pager;

    private ListView recentListView;
    private SimpleAdapter recentAdapter;
    /**
     * Fallback adapter with a single placeholder row. It is swapped in when the recent query
     * returns nothing.
     */
    private ArrayAdapter emptyAdapter;
    /**
     * Backing list of recentAdapter. It is cleared and refilled in place and never reassigned, so
     * the adapter always sees the current rows.
     */
    private List<Map<String, String>> recentItems;
    // which adapter the recent list currently shows
    private int recentListMode;
    /**
     * Values for recentListMode. refreshRecentList compares against them so it only resets the
     * adapter when the mode actually changes.
     */
    private final int listModeItems = 0;
    private final int listModeEmpty = 1;
    private View recentPageView;
    private ImageView recentTab;

    private View personPageView;
    private ImageView personTab;
    private ImageView addButton;
    /**
     * Index of the last selected pager page, read by PageChangeListener to decide which tab icon
     * to highlight. It starts at 0, the recent page.
     */
    private int currentPage = 0;

    private DismissablePopup groupMenu;
    private Dialog itemDialog;
    private Dialog groupDialog;
    private Dialog deleteDialog;

    private EditText personNameEdit;
    private EditText groupNameEdit;
    private Switch lunarSwitch;
    private DatePicker birthdayPicker;
    private Spinner groupSpinner;
    /**
     * Group names for the spinner. They are reloaded from mgroup before each opening of the person
     * dialog, so added or renamed groups show up.
     */
    ArrayAdapter<String> groupAdapter;
    private TextView groupDialogHeader;
    private TextView itemDialogHeader;

    ImageView switchExplainIcon;

    private PersonExpandableAdapter personAdapter;

    private DrawerLayout drawer;
    boolean drawerOpen;

    /**
     * Set to true by ChildClickListener and to false by GroupItemLongClickListener. The update and
     * delete buttons read it to act on a person or on a group.
     */
    boolean childSelected;
    /**
     * Text of the long-pressed group row. It serves as the key for the group member check, rename
     * and delete.
     */
    String groupName;
    /**
     * Indices of the last tapped row. childPosition is only set by a person tap, so it is only
     * meaningful while childSelected is true.
     */
    int groupPosition;
    int childPosition;
    View groupView;
    /**
     * Row view of the tapped person; the delete confirmation reads the name from it.
     */
    View childView;

    /**
     * Update and delete popup that both list listeners open next to the tapped row.
     */
    DismissablePopup listControlPopup;

    /**
     * Window attributes fetched on first use, here or in PopupDismissListener. They dim the window
     * while the add menu is open and restore it when the menu closes.
     */
    WindowManager.LayoutParams windowParams;
    /**
     * Name of the person loaded into the edit dialog. The update's where clause targets it, so a
     * rename still finds the old row.
     */
    private String originalPersonName;
    private DismissablePopup lunarNoticePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // initialize layoutInflater
        inflater = LayoutInflater.from(this);

        // show settings fragment
        showSettingsFragment();

        // open database
        database = new DatabaseHelper(this, databaseName, null, 1).getWritableDatabase();
        // Set on every open, because SQLite leaves foreign key enforcement off for each new
        // connection by default.
        database.setForeignKeyConstraintsEnabled(true);

        // initialize views
        initViews();
        // Both setups use the page views inflated in initViews and the database opened above, so
        // they must run after those steps.
        setupPersonList();
        setupRecentList();

        // Selects the person page at startup. Through onClick and then PageChangeListener, with
        // currentPage still 0, this also marks the person tab as selected.
        personTab.performClick();

    }

    /**
     * embed the SettingsFragment
     */
    private void showSettingsFragment() {
        SettingsFragment fragment = new SettingsFragment();
        // Hands this activity to the fragment before the transaction commits.
        fragment.setContext(this);
        // replace removes any fragment already in the content_pref container instead of stacking a
        // second one.
        getFragmentManager().beginTransaction().replace(R.id.content_pref, fragment).commit();
    }

    private void initViews() {

        addButton = (ImageView) findViewById(R.id.iv_add);
        addButton.setOnClickListener(this);

        recentTab = (ImageView) findViewById(R.id.iv_recent);
        recentTab.setOnClickListener(this);

        personTab = (ImageView) findViewById(R.id.iv_person);
        personTab.setOnClickListener(this);

        findViewById(R.id.iv_menu).setOnClickListener(this);

        // setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View popWindowLayout = inflater.inflate(R.layout.pop_window_layout, null);
        // Add menu popup holding the add-group and add-person entries.
        groupMenu = new DismissablePopup(popWindowLayout);

        popWindowLayout.findViewById(R.id.add_groups).setOnClickListener(this);
        popWindowLayout.findViewById(R.id.add_items).setOnClickListener(this);

        View listControlLayout = inflater.inflate(R.layout.pop_list_control, null);
        listControlPopup = new DismissablePopup(listControlLayout);

        listControlLayout.findViewById(R.id.btn_pop_list_update).setOnClickListener(this);
        listControlLayout.findViewById(R.id.btn_pop_list_delete).setOnClickListener(this);

        View lunarNoticeLayout = inflater.inflate(R.layout.pop_lunar_notice, null);
        // Fixed at 130 dp wide and wrap-content tall. LunarNoticePopup deselects the explain icon
        // when it closes.
        lunarNoticePopup = new LunarNoticePopup(this, lunarNoticeLayout, DensityUtils.dp2px(this, 130.0F), LayoutParams.WRAP_CONTENT);

        drawer = (DrawerLayout) findViewById(R.id.drawer);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        StatusBarUtil.applyStatusBarTint(this, drawer, getResources().getColor(R.color.color_status_bar), 0);

        // initialize pagers
        pager = (ViewPager) findViewById(R.id.vPager);
        pagerViews = new ArrayList<>();

        recentPageView = inflater.inflate(R.layout.pager_recent, null);
        personPageView = inflater.inflate(R.layout.pager_person, null);

        pagerViews.add(recentPageView);
        pagerViews.add(personPageView);

        // This order fixes the page indices used by the tab cases and PageChangeListener: 0 is the
        // recent page and 1 is the person page.
        pager.setAdapter(new PagerViewAdapter(pagerViews));

        // add listeners to pager,drawer,groupPopUp
        drawer.setDrawerListener(new DrawerStateListener(this));
        pager.setOnPageChangeListener(new PageChangeListener());
        // Restores full window alpha whenever the add menu closes, undoing the dim set in the
        // iv_add case.
        groupMenu.setOnDismissListener(new PopupDismissListener(this));

        // initialize the add-group dialog
        groupDialog = new BottomDialog(this);
        View dialogGroup = inflater.inflate(R.layout.dialog_add_group, null);
        groupDialog.setContentView(dialogGroup);

        dialogGroup.findViewById(R.id.dialog_groups_ok).setOnClickListener(this);
        dialogGroup.findViewById(R.id.dialog_groups_cancel).setOnClickListener(this);

        groupNameEdit = (EditText) dialogGroup.findViewById(R.id.dialog_groups_edit);
        groupDialogHeader = (TextView) dialogGroup.findViewById(R.id.text_list_group_header);

        // initialize dialog_item dialog box
        itemDialog = new BottomDialog(this);
        View dialogItem = inflater.inflate(R.layout.dialog_add_item, null);
        itemDialog.setContentView(dialogItem);

        itemDialogHeader = (TextView) dialogItem.findViewById(R.id.text_dialog_add_item_header);
        dialogItem.findViewById(R.id.dialog_item_ok).setOnClickListener(this);
        dialogItem.findViewById(R.id.dialog_item_cancel).setOnClickListener(this);

        birthdayPicker = (DatePicker) dialogItem.findViewById(R.id.dialog_item_datepicker);
        // Default date shown before any edit. Months are zero-based here, so 6 is the seventh
        // month.
        birthdayPicker.init(2000, 6, 15, null);
        personNameEdit = (EditText) dialogItem.findViewById(R.id.dialog_item_edit);
        groupSpinner = (Spinner) dialogItem.findViewById(R.id.dialog_item_group);

        lunarSwitch = (Switch) dialogItem.findViewById(R.id.switch_dialog_person_birth_style);
        lunarSwitch.setOnClickListener(this);

        groupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // icon that opens the lunar notice popup
        switchExplainIcon = (ImageView) dialogItem.findViewById(R.id.image_dialog_person_switch_explain);
        switchExplainIcon.setOnClickListener(this);

        // initialize delete confirmation dialog box
        deleteDialog = new BottomDialog(this);
        View dialogAlert = inflater.inflate(R.layout.dialog_delete_resure, null);
        deleteDialog.setContentView(dialogAlert);

        dialogAlert.findViewById(R.id.btn_dialog_warn_no).setOnClickListener(this);
        dialogAlert.findViewById(R.id.btn_dialog_warn_ok).setOnClickListener(this);

        // Fills the spinner with every group name in query order. The edit case later selects an
        // entry by index, which relies on this order.
        groupAdapter.clear();
        Cursor groupCursor = database.rawQuery("select * from mgroup", null);
        // On an empty table moveToFirst returns false, so the loop is skipped and the adapter
        // stays empty.
        if (groupCursor.moveToFirst()) {
            do {
                String groupName = groupCursor.getString(groupCursor.getColumnIndex("name"));
                groupAdapter.add(groupName);
            } while (groupCursor.moveToNext());
        }
        groupCursor.close();
        groupSpinner.setAdapter(groupAdapter);
    }

    /**
     * Builds the recent-page list. The adapter chosen here sets recentListMode, and
     * refreshRecentList depends on that value being correct.
     */
    private void setupRecentList() {
        recentListView = (ListView) recentPageView.findViewById(R.id.pager_recent_items);

        recentItems = new ArrayList<>();
        // recentItems must be filled before choosing between the two adapters.
        loadRecentPersons();

        // Each map key binds to the row text view in the same position: name, interval, then age.
        recentAdapter = new SimpleAdapter(
                recentListView.getContext(),
                recentItems,
                R.layout.list_recent_person,
                new String[]{"name", "interval", "age"},
                new int[]{R.id.list_recent_person_name, R.id.list_recent_person_interval, R.id.list_recent_person_age});

        String[] empty = {"近7天内没有人过生"};
        emptyAdapter = new ArrayAdapter<>(recentListView.getContext(), android.R.layout.simple_list_item_1, empty);

        if (recentItems.size() > 0) {
            recentListView.setAdapter(recentAdapter);
            recentListMode = listModeItems;
        } else {
            recentListView.setAdapter(emptyAdapter);
            recentListMode = listModeEmpty;
        }
    }

    /**
     * Replaces the contents of recentItems with persons whose interval is below 7, nearest first.
     */
    private void loadRecentPersons() {
        if (recentItems.size() != 0) {
            recentItems.clear();
        }
        // interval is cast to an integer both for the filter and for the sort, so a stored "10" is
        // compared as the number 10 and excluded, and the rows are ordered by number.
        Cursor c = database.rawQuery("select name,age,interval from mperson where cast(interval as Integer)<7 " +
                "order by cast(interval as Integer) ASC", null);

        if (c.moveToFirst()) {
            do {
                Map<String, String> map = new HashMap<>();
                map.put("name", c.getString(c.getColumnIndex("name")));
                // age is read as an int and then stored as a string, because the map holds only
                // strings for SimpleAdapter.
                map.put("age", Integer.toString(c.getInt(c.getColumnIndex("age"))));
                map.put("interval", c.getString(c.getColumnIndex("interval")));
                recentItems.add(map);
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Called after writes. It switches adapters only when the result moves between empty and
     * non-empty. Example: in items mode, a query returning 0 rows sets emptyAdapter; a later query
     * returning 2 rows sets recentAdapter again. When rows were already shown,
     * notifyDataSetChanged is enough because recentItems was refilled in place.
     */
    public void refreshRecentList() {
        loadRecentPersons();
        if (recentItems.size() == 0) {
            if (recentListMode == listModeItems) {
                recentListView.setAdapter(emptyAdapter);
                recentListMode = listModeEmpty;
            }
        } else {
            if (recentListMode == listModeEmpty) {
                recentListView.setAdapter(recentAdapter);
                recentListMode = listModeItems;
            } else {
                recentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets up the person page as groups with persons as children, read through
     * PersonExpandableAdapter from the shared database.
     */
    private void setupPersonList() {
        FloatingGroupExpandableListView groups = (FloatingGroupExpandableListView) personPageView.findViewById(R.id.list_person);

        personAdapter = new PersonExpandableAdapter(this, database);

        // The floating-group list receives the person adapter through this wrapper.
        groups.setAdapter(new WrapperExpandableListAdapter(personAdapter));

        // A long press targets a group and a plain click targets a person; both open
        // listControlPopup.
        groups.setOnItemLongClickListener(new GroupItemLongClickListener(this, groups));
        groups.setOnChildClickListener(new ChildClickListener(this));

    }

    /**
     * Several cases read the selection fields set by the list listeners, and the dialog header
     * text that records add or edit mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_dialog_person_switch_explain:
                switchExplainIcon.setSelected(true);
                // Shown 60 dp to the left of the icon. The icon stays selected until
                // LunarNoticePopup.dismiss clears it.
                lunarNoticePopup.showAsDropDown(switchExplainIcon, -DensityUtils.dp2px(this, 60.0F), 0);
                break;
            case R.id.btn_pop_list_update:
                // childSelected decides between editing the tapped person in the item dialog and
                // renaming the long-pressed group in the group dialog.
                if (childSelected) {
                    // This header text puts the item dialog in edit mode; dialog_item_ok compares
                    // against it.
                    itemDialogHeader.setText("修改个人信息");
                    Person p = (Person) personAdapter.getChild(groupPosition, childPosition);
                    personNameEdit.setText(p.getName());
                    // Kept so the save can still find the row after the name field is changed.
                    originalPersonName = p.getName();
                    // A person whose date type equals the lunar type is shown with the switch off.
                    // When saving, off stores "阴历", so both places must use the same mapping.
                    if (p.getDateType() == p.getLunarDateType())
                        lunarSwitch.setChecked(false);
                    else
                        lunarSwitch.setChecked(true);
                    // Reloads the group names so the spinner matches the database at the moment of
                    // editing.
                    groupAdapter.clear();
                    Cursor groupCursor = database.rawQuery("select * from mgroup", null);
                    if (groupCursor.moveToFirst()) {
                        do {
                            String groupName = groupCursor.getString(groupCursor.getColumnIndex("name"));
                            groupAdapter.add(groupName);
                        } while (groupCursor.moveToNext());
                    }
                    groupCursor.close();
                    groupSpinner.setAdapter(groupAdapter);
                    // Selects the spinner entry at the tapped group's index. This assumes the
                    // spinner and the list order the groups the same way.
                    groupSpinner.setSelection(groupPosition);

                    Calendar c = Calendar.getInstance();
                    // The birthday is a millisecond timestamp string. It must parse
                    // as a long, or this throws NumberFormatException.
                    c.setTimeInMillis(Long.parseLong(p.getBirthday()));
                    // Calendar.MONTH is zero-based, as is the month argument of DatePicker.init,
                    // so the value passes through unchanged.
                    birthdayPicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
                    itemDialog.show();
                } else {
                    groupDialogHeader.setText("修改分组信息");
                    groupNameEdit.setText(groupName);
                    groupDialog.show();
                }
                // The popup closes in both branches.
                listControlPopup.dismiss();
                break;
            case R.id.btn_pop_list_delete:
                // Only a group delete is checked: a group that still has persons, matched by
                // groupname, is refused before the confirm dialog opens.
                if (!childSelected) {
                    Cursor cursor = database.rawQuery("select * from mperson where groupname=?", new String[]{groupName});
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        Toast.makeText(this, "请先删除或移动该组成员", Toast.LENGTH_SHORT).show();
                        listControlPopup.dismiss();
                        break;
                    }
                    cursor.close();
                }
                // Nothing is deleted yet; btn_dialog_warn_ok reads the same selection fields when
                // the user confirms.
                deleteDialog.show();
                listControlPopup.dismiss();
                break;
            case R.id.dialog_item_ok:
                // A name of only spaces is rejected, because trimming leaves it empty.
                if (personNameEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "添加失败，请输入昵称", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The duplicate-name check runs when adding, and when an edit changes the name. It
                // looks up the trimmed name, which is what gets stored. When editing, the update
                // targets originalPersonName.
                String name = personNameEdit.getText().toString().trim();
                // Skipping the lookup for an unchanged name keeps an edit from being refused as a
                // duplicate of its own row.
                if (itemDialogHeader.getText().
                        equals("添加生日人") || !name.equals(originalPersonName)) {
                    Cursor cursor = database.rawQuery("select * from mperson where name=? ", new
                            String[]{name});
                    // If exactly one existing row has the name, the save is refused and the dialog
                    // stays open.
                    if (cursor.getCount() == 1) {
                        cursor.close();
                        Toast.makeText(this, "添加失败，昵称重复", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    cursor.close();
                }

                // The switch state is stored in the type column as one of two text labels.
                String state;
                if (lunarSwitch.isChecked())
                    state = "阳历";
                else
                    state = "阴历";
                // The group is stored by its displayed name, the same value held in mgroup.name.
                String group = groupSpinner.getSelectedItem().toString();
                // The birthday is saved as the picker's date in epoch milliseconds, written as a
                // string. The edit case parses it back with Long.parseLong.
                String time = Long.toString(birthdayPicker.getCalendarView().getDate());
                String toastMsg;

                // Edit mode is recognised only by this header text, which btn_pop_list_update
                // sets; add_items sets the add text instead.
                if (itemDialogHeader.getText().equals("修改个人信息")) {
                    database.execSQL("update mperson set name=?,type=?,groupname=?,birthday=? where name=?", new String
                            []{name, state, group, time, originalPersonName});
                    toastMsg = "更改成功";
                } else {
                    database.execSQL("insert into mperson(name,type,groupname,birthday)values(?,?,?,?)", new
                            String[]{name, state, group, time});
                    toastMsg = "添加成功";
                }
                // The person list reloads right away.
                personAdapter.refreshPersons();

                // The recent list is refreshed 300 ms later, through a Handler created here on the
                // UI thread.
                new Handler().postDelayed(new AddRefreshRunnable(this), 300);

                itemDialog.dismiss();
                Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
                break;
            case R.id.dialog_item_cancel:
                itemDialog.dismiss();
                break;
            case R.id.add_groups:
                // Puts the group dialog in add mode and clears the previous entry.
                groupDialogHeader.setText("添加分组");
                groupNameEdit.setText("");
                groupDialog.show();
                groupMenu.dismiss();
                break;
            case R.id.add_items:
                // A person needs a group, so adding a person is refused while mgroup is empty.
                Cursor cursor = database.rawQuery("select * from mgroup", null);
                int sum = cursor.getCount();
                cursor.close();
                if (sum == 0) {
                    Toast.makeText(this, "请先添加分组", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Clears the previous name and sets add mode. The date picker keeps whatever date
                // it last showed.
                personNameEdit.setText("");
                itemDialogHeader.setText("添加生日人");
                groupAdapter.clear();
                Cursor groupCursor = database.rawQuery("select * from mgroup", null);
                if (groupCursor.moveToFirst()) {
                    do {
                        String groupName = groupCursor.getString(groupCursor.getColumnIndex("name"));
                        groupAdapter.add(groupName);
                    } while (groupCursor.moveToNext());
                }
                groupCursor.close();
                groupSpinner.setAdapter(groupAdapter);
                itemDialog.show();
                groupMenu.dismiss();
                break;
            case R.id.dialog_groups_ok:
                if (groupNameEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "添加失败，请输入组名", Toast.LENGTH_SHORT).show();
                    break;
                }
                // As for persons, a name is checked trimmed, and on a rename only when it changes.
                String newGroupName = groupNameEdit.getText().toString().trim();
                // groupName still holds the long-pressed group's old name. It is used both for
                // this comparison and as the rename key below.
                if (groupDialogHeader.getText().toString().
                        equals("添加分组") || !newGroupName.equals(groupName)) {
                    Cursor groupCursor1 = database.rawQuery("select * from mgroup where name=? ", new
                            String[]{newGroupName});
                    if (groupCursor1.getCount() == 1) {
                        groupCursor1.close();
                        Toast.makeText(this, "添加失败，组名重复", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    groupCursor1.close();
                }
                if (groupDialogHeader.getText().toString().equals("添加分组")) {
                    database.execSQL("insert into mgroup(name)values(?)",
                            new String[]{newGroupName});
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                } else {
                    database.execSQL("update mgroup set name =? where name = ?",
                            new String[]{newGroupName, groupName});
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                }
                // Only group data changed, so only groups are reloaded. The spinner is refilled
                // the next time a person dialog opens.
                personAdapter.refreshGroups();
                groupDialog.dismiss();
                break;
            case R.id.dialog_groups_cancel:
                groupDialog.dismiss();
                break;
            case R.id.btn_exit:
                finish();
                break;
            case R.id.iv_add:
                // Fetches the window attributes on first use. Alpha 0.7 dims the activity while
                // the add menu is shown, and PopupDismissListener sets it back to 1.
                if (windowParams == null)
                    windowParams = getWindow().getAttributes();
                windowParams.alpha = 0.7f;
                getWindow().setAttributes(windowParams);
                // The menu drops 10 px below the add button.
                groupMenu.showAsDropDown(addButton, 0, 10);
                break;
            case R.id.iv_person:
                // Only the other tab is cleared here. PageChangeListener selects the new tab when
                // the page actually changes.
                pager.setCurrentItem(1);
                recentTab.setSelected(false);
                break;
            case R.id.iv_recent:
                pager.setCurrentItem(0);
                personTab.setSelected(false);
                break;
            case R.id.iv_menu:
                // The flag stops openDrawer from being called while the drawer is already open.
                // DrawerStateListener also updates it when the drawer is swiped.
                if (!drawerOpen) {
                    drawer.openDrawer(Gravity.LEFT);
                    drawerOpen = true;
                }
                break;
            case R.id.btn_dialog_warn_no:
                deleteDialog.dismiss();
                break;
            case R.id.btn_dialog_warn_ok:
                // childSelected still holds the kind of target the popup was opened for. A group
                // only reaches this point after passing the member check in btn_pop_list_delete.
                if (childSelected) {
                    // The person to delete is identified by the name text in the tapped row. This
                    // relies on the duplicate checks made when adding and editing.
                    name = ((TextView) childView.findViewById(R.id.list_person_child_name)).getText().toString();
                    database.execSQL("delete from mperson where name = ?", new String[]{name});
                    personAdapter.refreshPersons();

                    // The recent list refresh uses the same 300 ms delay as after a save.
                    new Handler().postDelayed(new DeleteRefreshRunnable(this), 300);
                } else {
                    database.execSQL("delete from mgroup where name = ?", new String[]{groupName});
                    personAdapter.refreshGroups();
                }
                deleteDialog.dismiss();
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. The default handling runs only when the drawer is
        // closed.
        if (!drawerOpen)
            super.onBackPressed();
        else {
            drawer.closeDrawer(Gravity.LEFT);
            drawerOpen = false;
        }
    }

    /**
     * hide the soft input method window
     */
    public void hideTheInputItemWindow(View v) {
        // Hides the keyboard attached to v's window. If getSystemService returns null, nothing is
        // done.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void hideTheGroupInputWindow(View v) {
        // Same body as hideTheInputItemWindow.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 starts a backup and 2 starts a restore; any other code does nothing.
        switch (requestCode) {
            case 1:
                BackupUtil.backup(this);
                break;
            case 2:
                BackupUtil.restore(this);
                break;
        }
    }

    /**
     * Keeps the tab icons in step with the page, including swipes that never touch a tab.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // currentPage still holds the previous page, so the tabs only toggle on a real
                    // change. Moving from 1 to 0 selects the recent tab and clears the person tab.
                    if (currentPage == 1) {
                        recentTab.setSelected(true);
                        personTab.setSelected(false);
                    }
                    break;
                case 1:
                    if (currentPage == 0) {
                        personTab.setSelected(true);
                        recentTab.setSelected(false);
                    }
                    break;
            }
            // Updated after the switch, so the next call compares against this page.
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
