/*
 * Shows seven fixed readings in swipeable tabs, each drawn by one fragment in the text size and
 * colours chosen in the default shared preferences. The activity sets up its layout and drawer
 * through BaseActivity, then connects a ViewPager to a tab strip through SectionsPagerAdapter. The
 * adapter turns page position p into section number p + 1, the fragment keeps that number in its
 * arguments, and onCreateView picks the title and body from it. Tab labels and the page count live
 * in the adapter and must stay in step with the sections the fragment handles.
 */
package com.prinovan.cleantimeapp;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public class ReadingsActivity extends BaseActivity {


    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readings);
        // The drawer from BaseActivity is set up with the readings title, after the layout holding
        // its views is in place.
        super.onCreateDrawer(getResources().getString(R.string.readings));
        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        // The adapter creates each page's fragment on demand as the pager needs it.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per page, labels it from getPageTitle, and keeps tab
        // selection and swiping in step.
        tabLayout.setupWithViewPager(mViewPager);

        NavigationView navigationView = findViewById(R.id.nav_view);
        // The activity itself, through BaseActivity, receives drawer item selections.
        navigationView.setNavigationItemSelectedListener(this);

        MenuItem noad =  navigationView.getMenu().findItem(R.id.buyadfree);

        // The buyadfree item is hidden in this screen's drawer each time the activity is created.
        noad.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // The settings item is consumed with no action; every other item, including Home/Up,
            // goes to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu leaves the action bar with no option items.
        return true;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The empty public constructor lets the system recreate the fragment; the section number
         * comes back from the arguments bundle, not from here.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            // Kept in the arguments so it survives the fragment being recreated, for example after
            // rotation.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Builds one page: reads text size and colours from preferences, chooses the reading
            // for the section number, and sets the activity title.
            View rootView = inflater.inflate(R.layout.fragment_readings, container, false);

            TextView title, body;

            title = rootView.findViewById(R.id.titleR);
            body = rootView.findViewById(R.id.bodyR);

            RelativeLayout readingBGLayout = rootView.findViewById(R.id.readingBGLayout);


            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getContext());

            // Fallback when "rtext_size" is missing or unusable; the preference is stored as a
            // String, so it is parsed below.
            int ts_value = 18;

            try
            {
                String sString = SP.getString("rtext_size", "18");
                // A value such as "abc" throws NumberFormatException and a non-String value throws
                // ClassCastException; the empty catch swallows both and leaves 18.
                ts_value = Integer.parseInt(sString);
            }
            catch(Exception e){}

            // Background falls back to white and text to black when the preference is missing or
            // cannot be read as a colour.
            int bgcolor = getColorFromPrefs(SP, "rBGColor", Color.WHITE);
            int fgcolor = getColorFromPrefs(SP, "rTextColor", Color.BLACK);

            readingBGLayout.setBackgroundColor(bgcolor);
            title.setTextColor(fgcolor);
            body.setTextColor(fgcolor);

            body.setTextSize(ts_value);
            // The title is 25% larger than the body; with the default 18 the body is 18sp and the
            // title 22.5sp, since setTextSize takes sp.
            title.setTextSize(ts_value * 1.25f);

            String mainBody = "";
            String reading_title = "";

            // Without arguments the section stays 0 and falls to the default case.
            int sectionNumber = 0;

            if(getArguments() != null)
                sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);

            // Sections 1 to 7 match the adapter's positions 0 to 6 and the tab labels WHO, WHT,
            // WHY, HOW, TRD, WDR and JFT in that order.
            switch (sectionNumber)
            {
                case 1:
                    reading_title = "Who's An Addict?";
                    // Dashes and curly quotes in these strings are written as Unicode escapes.
                    mainBody = "Most of us do not have to think twice about this question. We know! Our whole life and thinking was centered in drugs in one form or another\u2014the getting and using and finding ways and means to get more. We lived to use and used to live. Very simply, an addict is a man or woman whose life is controlled by drugs. We are people in the grip of a continuing and progressive illness whose ends are always the same: jails, institutions, and death.";
                    break;
                case 2:
                    reading_title = "What is the Narcotics Anonymous program?";
                    mainBody = "NA is a nonprofit fellowship or society of men and women for whom drugs had become a major problem. We are recovering addicts who meet regularly to help each other stay clean. This is a program of complete abstinence from all drugs. There is only one requirement for membership, the desire to stop using. We suggest that you keep an open mind and give yourself a break. Our program is a set of principles written so simply that we can follow them in our daily lives. The most important thing about them is that they work. There are no strings attached to NA. We are not affiliated with any other organizations, we have no initiation fees or dues, no pledges to sign, no promises to make to anyone. We are not connected with any political, religious, or law enforcement groups, and are under no surveillance at any time. Anyone may join us, regardless of age, race, sexual identity, creed, religion, or lack of religion. We are not interested in what or how much you used or who your connections were, what you have done in the past, how much or how little you have, but only in what you want to do about your problem and how we can help. The newcomer is the most important person at any meeting, because we can only keep what we have by giving it away. We have learned from our group experience that those who keep coming to our meetings regularly stay clean.";
                    break;
                case 3:
                    reading_title = "Why Are We Here?";
                    mainBody = "Before coming to the Fellowship of NA, we could not manage our own lives. We could not live and enjoy life as other people do. We had to have something different and we thought we had found it in drugs. We placed their use ahead of the welfare of our families, our wives, husbands, and our children. We had to have drugs at all costs. We did many people great harm, but most of all we harmed ourselves. Through our inability to accept personal responsibilities we were actually creating our own problems. We seemed to be incapable of facing life on its own terms. Most of us realized that in our addiction we were slowly committing suicide, but addiction is such a cunning enemy of life that we had lost the power to do anything about it. Many of us ended up in jail, or sought help through medicine, religion, and psychiatry. None of these methods was sufficient for us. Our disease always resurfaced or continued to progress until, in desperation, we sought help from each other in Narcotics Anonymous. After coming to NA we realized we were sick people. We suffered from a disease from which there is no known cure. It can, however, be arrested at some point, and recovery is then possible.";
                    break;
                case 4:
                    reading_title = "How It Works";
                    // Numbered lines are split with newline characters, and most following lines
                    // start with a space that the TextView shows as-is.
                    mainBody = "If you want what we have to offer, and are willing to make the effort to get it, then you are ready to take certain steps. These are the principles that made our recovery possible:\n 1. We admitted that we were powerless over our addiction, that our lives had become unmanageable.\n 2. We came to believe that a Power greater than ourselves could restore us to sanity.\n 3. We made a decision to turn our will and our lives over to the care of God as we understood Him.\n 4. We made a searching and fearless moral inventory of ourselves.\n 5. We admitted to God, to ourselves, and to another human being the exact nature of our wrongs.\n 6. We were entirely ready to have God remove all these defects of character.\n 7. We humbly asked Him to remove our shortcomings.\n 8. We made a list of all persons we had harmed and became willing to make amends to them all.\n 9. We made direct amends to such people wherever possible, except when to do so would injure them or others.\n 10. We continued to take personal inventory and when we were wrong promptly admitted it.\n 11. We sought through prayer and meditation to improve our conscious contact with God as we understood Him, praying only for knowledge of His will for us and the power to carry that out.\n 12. Having had a spiritual awakening as a result of these steps, we tried to carry this message to addicts, and to practice these principles in all our affairs.\nThis sounds like a big order, and we can\u2019t do it all at once. We didn\u2019t become addicted in one day, so remember\u2014easy does it.\n There is one thing more than anything else that will defeat us in our recovery; this is an attitude of indifference or intolerance toward spiritual principles. Three of these that are indispensable are honesty, open-mindedness, and willingness. With these we are well on our way.\n We feel that our approach to the disease of addiction is completely realistic, for the therapeutic value of one addict helping another is without parallel. We feel that our way is practical, for one addict can best understand and help another addict. We believe that the sooner we face our problems within our society, in everyday living, just that much faster do we become acceptable, responsible, and productive members of that society.\n The only way to keep from returning to active addiction is not to take that first drug. If you are like us you know that one is too many and a thousand never enough. We put great emphasis on this, for we know that when we use drugs in any form, or substitute one for another, we release our addiction all over again.\n Thinking of alcohol as different from other drugs has caused a great many addicts to relapse. Before we came to NA, many of us viewed alcohol separately, but we cannot afford to be confused about this. Alcohol is a drug. We are people with the disease of addiction who must abstain from all drugs in order to recover.";
                    break;
                case 5:
                    reading_title = "The Twelve Traditions of NA";
                    mainBody = "We keep what we have only with vigilance, and just as freedom for the individual comes from the Twelve Steps, so freedom for the group springs from our Traditions.\n As long as the ties that bind us together are stronger than those that would tear us apart, all will be well.\n 1. Our common welfare should come first; personal recovery depends on NA unity.\n 2. For our group purpose there is but one ultimate authority\u2014 a loving God as He may express Himself in our group conscience. Our leaders are but trusted servants; they do not govern.\n 3. The only requirement for membership is a desire to stop using.\n 4. Each group should be autonomous except in matters affecting other groups or NA as a whole.\n 5. Each group has but one primary purpose\u2014to carry the message to the addict who still suffers.\n 6. An NA group ought never endorse, finance, or lend the NA name to any related facility or outside enterprise, lest problems of money, property, or prestige divert us from our primary purpose.\n 7. Every NA group ought to be fully self-supporting, declining outside contributions.\n 8. Narcotics Anonymous should remain forever nonprofessional, but our service centers may employ special workers.\n 9. NA, as such, ought never be organized, but we may create service boards or committees directly responsible to those they serve.\n 10. Narcotics Anonymous has no opinion on outside issues; hence the NA name ought never be drawn into public controversy.\n 11. Our public relations policy is based on attraction rather than promotion; we need always maintain personal anonymity at the level of press, radio, and films.\n 12. Anonymity is the spiritual foundation of all our Traditions, ever reminding us to place principles before personalities.\nUnderstanding these Traditions comes slowly over a period of time. We pick up information as we talk to members and visit various groups. It usually isn\u2019t until we get involved with service that someone points out that \u201cpersonal recovery depends on NA unity,\u201d and that unity depends on how well we follow our Traditions. The Twelve Traditions of NA are not negotiable. They are the guidelines that keep our Fellowship alive and free.\n By following these guidelines in our dealings with others, and society at large, we avoid many problems. That is not to say that our Traditions eliminate all problems. We still have to face difficulties as they arise: communication problems, differences of opinion, internal controversies, and troubles with individuals and groups outside the Fellowship. However, when we apply these principles, we avoid some of the pitfalls.\n Many of our problems are like those that our predecessors had to face. Their hard won experience gave birth to the Traditions, and our own experience has shown that these principles are just as valid today as they were when these Traditions were formulated. Our Traditions protect us from the internal and external forces that could destroy us. They are truly the ties that bind us together. It is only through understanding and application that they work.";
                    break;
                case 6:
                    reading_title = "We Do Recover";
                    mainBody = "When at the end of the road we find that we can no longer function as a human being, either with or without drugs, we all face the same dilemma. What is there left to do? There seems to be this alternative: either go on as best we can to the bitter ends\u2014jails, institutions or death\u2014or find a new way to live. In years gone by, very few addicts ever had this last choice. Those who are addicted today are more fortunate. For the first time in man\u2019s entire history, a simple way has been proving itself in the lives of many addicts. It is available to us all. This is a simple spiritual\u2014not religious\u2014program, known as Narcotics Anonymous.";
                    break;
                case 7:
                    reading_title = "Just For Today";
                    mainBody = "Tell yourself:\nJUST FOR TODAY my thoughts will be on my recovery, living and enjoying life without the use of drugs.\n JUST FOR TODAY I will have faith in someone in NA who believes in me and wants to help me in my recovery.\n JUST FOR TODAY I will have a program. I will try to follow it to the best of my ability.\n JUST FOR TODAY, through NA, I will try to get a better perspective on my life.\n JUST FOR TODAY I will be unafraid. My thoughts will be on my new associations, people who are not using and who have found a new way of life. So long as I follow that way, I have nothing to fear.";
                    break;
                // Any number outside 1 to 7 shows a visible placeholder naming it, e.g. section 0
                // gives "No reading found for section 0".
                default:
                   reading_title = "Missing Reading";
                   mainBody = "No reading found for section " + sectionNumber;
            }

            title.setText(reading_title);
            body.setText(mainBody);
            // getActivity() is null once the fragment is detached; every section sets the same
            // title, so it does not matter which page sets it last.
            if (getActivity() != null)
            {

                getActivity().setTitle(getResources().getString(R.string.readings));
            }


            return rootView;
        }
        /**
         * Returns the stored colour for key, taking either a string that Color.parseColor accepts,
         * such as "#FF0000" or "red", or an int stored directly; a missing key, an unparsable
         * string or any other type gives defaultColor.
         */
        private int getColorFromPrefs(SharedPreferences SP, String key, int defaultColor)
        {

            int returnColor = defaultColor;
            //The stored color may be a hex String or an int, so check the preference type first.


            Object c = SP.getAll().get(key);

            if(c instanceof String)
            {
                try
                {
                    returnColor =  Color.parseColor((String)c);
                }
                catch(IllegalArgumentException e)
                {
                    //keep default color.
                }
            }
            else if( c instanceof Integer)
            {
                // An int is taken as a packed ARGB colour as it stands.
                returnColor = (Integer)c;
            }


            return returnColor;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            // FragmentPagerAdapter keeps each created fragment in the FragmentManager and only
            // tears down the views of pages that go off screen.
            super(fm);
        }

        /**
         * Called only when no fragment exists yet for this position; the +1 turns 0-based
         * positions into 1-based sections, so position 3 gives section 4, "How It Works".
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "WHO";
                case 1:
                    return "WHT";
                case 2:
                    return "WHY";
                case 3:
                    return "HOW";
                case 4:
                    return"TRD";
                case 5:
                    return "WDR";
                case 6:
                    return "JFT";
            }
            // Positions beyond 6 return null, which leaves the tab without a label.
            return null;
        }

        /**
         * Must match the sections in onCreateView and the labels in getPageTitle; raising it
         * without adding both gives placeholder pages and unlabeled tabs.
         */
        @Override
        public int getCount() {
            // Show 7 total pages.
            return 7;
        }

    }


}
