/*
 * Declares an empty public class in the setting page package, with no members.
 */
package com.brinenia.sawellplus.settingPage;

public class RegisterForm {
}
