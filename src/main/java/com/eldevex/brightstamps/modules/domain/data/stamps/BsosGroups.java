package com.eldevex.brightstamps.modules.domain.data.stamps;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevex.brightstamps.sdk.data.model.domain.Bso;
import com.eldevex.brightstamps.sdk.data.model.domain.BsosList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Custom data structure which splits bso objects into groups.
 */
public class BsosGroups implements Parcelable {


    // section: class variables

    // --> bso group pattern which indicates that the bso belongs into a group

    public static final String BSOS_CATEGORY_TITLE_PATTERN = "#\\[.*?\\]#";

    /**
     * Holds the regex-escaped text, so its length is 3 even though the marker "#[" is only 2
     * characters. The substring below compensates with -1.
     */
    private static final String BSOS_CATEGORY_TITLE_PREFIX = "#\\[";

    // postfix is escaped twice (Java escape + the one in the pattern)
    private static final String BSOS_CATEGORY_TITLE_POSTFIX = "\\]#";

    // --> bso group pattern which indicates that the title has group information (not specific location)

    private static final String BSOS_HAS_CATEGORY_PATTERN = ".*" + BSOS_CATEGORY_TITLE_PATTERN + ".*";

    // --> default group name if no group name is specified in the title of the bso

    public static final String OTHER_CATEGORY = "default others group";


    // section: instance variables
    private List<BsosGroup> bsosGroupList;


    // section: constructor

    public BsosGroups() {}

    /**
     * Splits a list of bso objects into groups.
     * If the title of the bso has a pre- and postfix containing a group information it will be added to that group which will be read from pre/postfix.
     *
     * @param bsosList list which will be splitted into groups
     */
    public BsosGroups(BsosList bsosList) {

        // sort the objects into the correct groups list
        Map<String, BsosList> bsosCategoryMap = new HashMap<>();

        // specific group categories which are contained in Map
        Pattern groupCategoryPattern = Pattern.compile(BSOS_CATEGORY_TITLE_PATTERN);

        // iterate the bso stamp cards
        for(Bso bso : bsosList.getBsos()) {
            // find all group categories contained in bso title
            if (bso.getTitle().matches(BSOS_HAS_CATEGORY_PATTERN)) {

                // Titles must be non-null. A match like "#[Food]#" (length 8) is cut with
                // substring(2, 6) to "Food", and "#[]#" yields an empty category. A title with
                // several markers puts the bso in several groups.
                Matcher groupCategoryMatcher = groupCategoryPattern.matcher(bso.getTitle());

                // iterate all group categories that were found in the title of bso
                while (groupCategoryMatcher.find()) {

                    // category
                    String category = groupCategoryMatcher.group();

                    // strip beginning and postfix
                    category = category.substring(BSOS_CATEGORY_TITLE_PREFIX.length()-1, category.length()-BSOS_CATEGORY_TITLE_POSTFIX.length()+1);

                    // strip remaining '#[' and ']#' markers
                    category = category.replaceAll("#\\[", "");
                    // Together with the removal above, a lazy match such as "#[a#[b]#" ends as
                    // "ab" rather than "a#[b".
                    category = category.replaceAll("\\]#", "");

                    // add to bso list per category
                    addBsoToCategory(bsosCategoryMap, category, bso);
                }
            }
            // add bso with no category to the "others" category
            else {

                // Titles without any marker land here. A marker named exactly OTHER_CATEGORY
                // shares this same group.
                addBsoToCategory(bsosCategoryMap, OTHER_CATEGORY, bso);
            }
        }

        // finally sort by keys and create the BSOS Groups List
        bsosGroupList = createBsosGroupList(bsosCategoryMap);
    }

    /**
     * Adds BsoList to map.
     * If category-BsoList already exists it will add the bso to the BsoList. Otherwise a new one will be created and added to map before hand.
     */
    private void addBsoToCategory(Map<String, BsosList> categoryMap, String category, Bso bso) {

        // Map keys are the stripped category names. Each new key gets an empty mutable list before
        // the add below.
        if(!categoryMap.containsKey(category)) {

            // bso list
            BsosList categoryBsosList = new BsosList();
            categoryBsosList.setBsos(new ArrayList<Bso>());

            // add to map
            categoryMap.put(category, categoryBsosList);
        }

        categoryMap.get(category).getBsos().add(bso);
    }

    /**
     * Sorts the group categories based on the title alphabetically.
     * "Others" category always needs to be the last entry of the ordered list.
     *
     * @return list of ordered group categories with list of the contained bso objects
     */
    private List<BsosGroup> createBsosGroupList(Map<String, BsosList> categoryMap) {

        // list with BsosGroup elements
        List<BsosGroup> groupsList = new ArrayList<>();

        // iterate all categories
        Boolean otherCategoryExists = false;

        // HashMap order is arbitrary; the sort below makes the resulting order deterministic.
        for(String category : categoryMap.keySet()) {

            // no need for adding others category at the moment
            if(category.equals(OTHER_CATEGORY)) {
                otherCategoryExists = true;
                continue;
            }

            BsosList categoryBsosList = categoryMap.get(category);
            BsosGroup bsosGroup = new BsosGroup(category, categoryBsosList);

            groupsList.add(bsosGroup);
        }
        // sort by title
        Collections.sort(groupsList, new Comparator<BsosGroup>() {

            @Override
            public int compare(BsosGroup b1, BsosGroup b2)
            {
                // This is a case-sensitive compare, so "Zebra" sorts before "apple" and an empty
                // title sorts first.
                return b1.getTitle().compareTo(b2.getTitle());
            }

        });

        // others category should be the last entry
        if(otherCategoryExists) {
            // Appended after sorting so the others group is always last, whatever its name's
            // alphabetical position.
            groupsList.add(new BsosGroup(OTHER_CATEGORY, categoryMap.get(OTHER_CATEGORY)));
        }

        return groupsList;
    }


    // section: bean

    public List<BsosGroup> getBsosGroupList() {
        return bsosGroupList;
    }

    public List<Bso> getAllBsos() {

        List<Bso> bsosList = new ArrayList<>();

        if(bsosGroupList != null) {
            for(BsosGroup bsosGroup : bsosGroupList) {
                // Groups are flattened in list order, so a bso that belongs to several groups
                // appears several times.
                for(Bso bso : bsosGroup.getBsosList().getBsos()) {
                    bsosList.add(bso);
                }
            }
        }

        return bsosList;
    }

    /**
     * Checks if the BsosGroups object is empty.
     */
    public boolean isEmpty() {
        return bsosGroupList == null || bsosGroupList.size() == 0;
    }


    // section: strip group information from title

    /**
     * Removes the group category information from the bso title.
     * @param title bso title
     * @return title without the group pre- and postfix
     */
    public static String removeGroupInformation(String title) {
        // Strips every marker, then only leading spaces. "#[Food]# Coffee" gives "Coffee", but
        // "Coffee #[Food]# Bar" keeps two spaces.
        return title.replaceAll(BSOS_CATEGORY_TITLE_PATTERN, "").replaceAll("^[ ]*", "");
    }

    /**
     * Removes the group category information from the bso title for all items of a given bsoList.
     * @param bsosList contains a list of bso objects
     */
    public static void removeGroupInformation(BsosList bsosList) {
        // Overwrites titles in place. Run this only after building BsosGroups, because stripped
        // titles no longer carry group markers.
        for(Bso bso : bsosList.getBsos()) {
            bso.setTitle(removeGroupInformation(bso.getTitle()));
        }
    }

    // section: parcelable

    public static final Creator<BsosGroups> CREATOR = new Creator<BsosGroups>() {
        @Override
        public BsosGroups createFromParcel(Parcel in) {
            return new BsosGroups(in);
        }

        @Override
        public BsosGroups[] newArray(int size) {
            return new BsosGroups[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the built group list is parcelled. A null list is read back as null.
        dest.writeTypedList(bsosGroupList);
    }

    protected BsosGroups(Parcel in) {
        bsosGroupList = in.createTypedArrayList(BsosGroup.CREATOR);
    }
}
