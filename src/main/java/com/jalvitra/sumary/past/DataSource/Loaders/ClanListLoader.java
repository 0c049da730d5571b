/*
 * Reads the child keys under the "Clans" node once, then loads those clans one at a time through
 * ClanLoader, merging each clan's info and members into a shared list. When the last clan is done,
 * it sorts that list by cup count and hands it to the registered IClanListLoader. load stores the
 * listener and clears isAlreadyLoaded, and endLoading sets the flag again just before reporting.
 * getSkeletonList does not depend on loading and only builds placeholder entries.
 */
package com.jalvitra.sumary.past.DataSource.Loaders;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Adapters.CreateClanActivity.ColorSelectorAdapter;
import com.jalvitra.sumary.past.Adapters.CreateClanActivity.FlagIconAdapter;
import com.jalvitra.sumary.past.Components.Clan.Clan;
import com.jalvitra.sumary.past.Components.Clan.ClanInfo;
import com.jalvitra.sumary.past.Components.Clan.ClanMember;
import com.jalvitra.sumary.past.Interfaces.ClanLoaderListener;

import java.util.ArrayList;

public class ClanListLoader {

    //logic
    private ArrayList<Clan> clans = new ArrayList<>();
    private IClanListLoader clanListLoaderListener;
    /**
     * Cleared by load and set by endLoading, which runs after the last clan or at once when there
     * are no clans. A cancelled read of "Clans" leaves it false and reports nothing.
     */
    private boolean isAlreadyLoaded = false;

    public boolean isAlreadyLoaded() {
        return isAlreadyLoaded;
    }

    public void setAlreadyLoaded(boolean alreadyLoaded) {
        isAlreadyLoaded = alreadyLoaded;
    }

    public void load(IClanListLoader clanListLoaderListener) {
        this.clanListLoaderListener = clanListLoaderListener;
        isAlreadyLoaded = false;

        loadClanIdsList();
    }

    private void loadClanIdsList() {

        FirebaseDatabase.getInstance().getReference("Clans").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ArrayList<String> clanIds = new ArrayList<>();

                for (DataSnapshot clanCell : snapshot.getChildren())
                    clanIds.add(clanCell.getKey());

                startClanLoading(clanIds);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    private void startClanLoading(ArrayList<String> clanIds) {
        // Cleared so that a repeated load does not keep clans from an earlier run.
        clans.clear();
        // With no clan keys the listener is called straight away with an empty list.
        if (clanIds.size() == 0) {
            endLoading();
            return;
        }

        // loads the clans one after another
        ClanLoaderListener clanLoaderListener = new ClanLoaderListener() {
            @Override
            public void onClanStartLoading() {

            }

            @Override
            public void onClanInfoLoaded(ClanInfo clanInfo, String clanId) {
                addClanInfo(clanInfo, clanId);
            }

            @Override
            public void onClanMemberLoaded(ArrayList<ClanMember> members, String clanId) {
                addClanMembers(members, clanId);
            }

            @Override
            public void onClanLoadingFinish(String clanId) {
                // clanIds is used as a queue: the finished head is removed and the next id is
                // loaded with this same listener, so only one clan loads at a time. For ids [a,
                // b], a loads, then b, then the empty queue calls endLoading.
                if (clanIds.size() != 0)
                    clanIds.remove(0);

                if (clanIds.size() != 0)
                    loadClan(clanIds.get(0), this);
                else
                    endLoading();
            }
        };

        loadClan(clanIds.get(0), clanLoaderListener);
    }

    private void addClanInfo(ClanInfo clanInfo, String clanId) {
        if (clanInfo == null)
            return;

        Clan clanToAdd = null;
        // A clan is matched by comparing its stored info id with clanId, and the loop keeps the
        // last match. With no match, a new Clan holding this info is appended.
        for (int i = 0; i < clans.size(); i++) {
            if (clans.get(i).getClanInfo().getId().equals(clanId))
                clanToAdd = clans.get(i);
        }

        if (clanToAdd == null) {
            clanToAdd = new Clan();
            clanToAdd.setClanInfo(clanInfo);
            clans.add(clanToAdd);
        } else
            clanToAdd.setClanInfo(clanInfo);

    }

    /**
     * Same lookup as addClanInfo; members of a clan that is not in the list are not kept.
     */
    private void addClanMembers(ArrayList<ClanMember> members, String clanId) {
        Clan clanToAdd = null;
        for (int i = 0; i < clans.size(); i++) {
            if (clans.get(i).getClanInfo().getId().equals(clanId))
                clanToAdd = clans.get(i);
        }

        if (clanToAdd != null)
            clanToAdd.addMembers(members);
    }

    private void loadClan(String clanId, ClanLoaderListener loaderListener) {
        ClanLoader clanLoader = new ClanLoader();
        clanLoader.setLoaderListener(loaderListener);
        clanLoader.loadClan(clanId);
    }

    /**
     * Builds five placeholder entries that all refer to the same Clan object. Its info has a null
     * name, clan type 0 and the last index of the color and flag icon arrays.
     */
    public ArrayList<Clan> getSkeletonList() {
        ArrayList<Clan> clans = new ArrayList<>();

        ClanInfo info = new ClanInfo();
        info.setName(null);
        info.setFlagFirstColor(ColorSelectorAdapter.colors.length - 1);
        info.setFlagSecondColor(ColorSelectorAdapter.colors.length - 1);
        info.setFlagIcon(FlagIconAdapter.flagIcons.length - 1);
        info.setClanType(0);

        Clan clan = new Clan();
        clan.setClanInfo(info);

        for (int i = 0; i < 5; i++)
            clans.add(clan);

        return clans;
    }

    /**
     * For each i the inner loop scans every j and swaps i and j whenever position i holds the
     * larger cup count, which leaves the list in descending order; counts [1, 3, 2] become [3, 2,
     * 1]. The input list is not changed, and swapped entries are new Clan objects built from the
     * old ones.
     */
    private ArrayList<Clan> selectionSort(ArrayList<Clan> cells) {
        ArrayList<Clan> localCells = new ArrayList<>(cells);

        for (int i = 0; i < localCells.size(); i++) {
            int max = localCells.get(i).getClanCupCount();
            for (int j = 0; j < localCells.size(); j++) {
                int count = localCells.get(j).getClanCupCount();
                if (max > count) {
                    Clan staticMax = new Clan(localCells.get(i));
                    Clan staticCurrent = new Clan(localCells.get(j));
                    localCells.set(j, staticMax);
                    localCells.set(i, staticCurrent);
                    max = count;
                }
            }
        }

        return localCells;
    }

    private void endLoading() {
        isAlreadyLoaded = true;

        // The sorted copy replaces the field, and that same list is what the listener receives.
        clans = new ArrayList<>(selectionSort(clans));
        if (clanListLoaderListener != null)
            clanListLoaderListener.onClanListLoaded(clans);
    }


    public interface IClanListLoader {
        void onClanListLoaded(ArrayList<Clan> clans);
    }
}
