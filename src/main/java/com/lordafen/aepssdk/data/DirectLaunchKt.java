/*
 * Builds the main-menu entries for the menu actions a caller picked, in the caller's order. Each
 * entry pairs a localized label with a second string key, and actions without a case here are
 * skipped.
 */
package com.lordafen.aepssdk.data;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import com.lordafen.aepssdk.R;

public final class DirectLaunchKt {
    /**
     * Convert {@code MenuAction} to {@code MainMenu}
     *
     * @param context The activity context
     * @param menus   Array of user selected menu using {@code MenuAction}
     */
    public static final ArrayList<MainMenu> convertToMainMenu(final Context context, final ArrayList<MenuAction> menus) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(menus, "menus");

        // An empty input list gives an empty result, and a duplicated action yields a duplicated
        // entry.
        final var mainMenus = new ArrayList<MainMenu>();

        for (MenuAction menuAction : menus) {
            MainMenu mainMenu;
            switch (menuAction) {
                // Cash withdrawal and Aadhaar Pay share the key "aeps_money_withdraw" and differ
                // only in their label. The labels are the same string resources that
                // ActionActivity.applyTransactionType compares its action extra against.
                case CASH_WITHDRAWAL -> {
                    mainMenu = new MainMenu(context.getString(R.string.aeps_menu_withdrawal),
                            "aeps_money_withdraw");
                }
                case AADHAR_PAY -> {
                    mainMenu = new MainMenu(context.getString(R.string.aeps_menu_aadhar_pay),
                            "aeps_money_withdraw");
                }
                case BALANCE_ENQUIRY -> {
                    mainMenu = new MainMenu(context.getString(R.string.aeps_menu_enquiry),
                            "aeps_enquiry");
                }
                case MINI_STATEMENT -> {
                    mainMenu = new MainMenu(context.getString(R.string.aeps_menu_mini_statement),
                            "aeps_mini_statement");
                }
                // continue skips the add below, so an unassigned mainMenu is never added.
                default -> {
                    continue;
                }
            }
            mainMenus.add(mainMenu);
        }

        return mainMenus;
    }
}
