package com.developer.utsav.magnetdownloader2;

// Nested string resource identifiers for the bundled library entries,
// from library_Eventbus_isOpenSource through library_SuperRecyclerView_classPath.
public final class R {

    public static final class string {
        public static final int library_Eventbus_isOpenSource=0x7f0a0552;

        public static final int library_Eventbus_libraryDescription=0x7f0a0553;

        public static final int library_Eventbus_libraryName=0x7f0a0554;

        public static final int library_Eventbus_libraryVersion=0x7f0a0555;

        public static final int library_Eventbus_libraryWebsite=0x7f0a0556;

        public static final int library_Eventbus_licenseId=0x7f0a0557;

        public static final int library_Eventbus_owner=0x7f0a0558;

        public static final int library_Eventbus_repositoryLink=0x7f0a0559;

        public static final int library_Eventbus_year=0x7f0a055a;

        public static final int library_FButton_author=0x7f0a055b;

        public static final int library_FButton_authorWebsite=0x7f0a055c;

        public static final int library_FButton_classPath=0x7f0a055d;

        public static final int library_FButton_isOpenSource=0x7f0a055e;

        public static final int library_FButton_libraryDescription=0x7f0a055f;

        public static final int library_FButton_libraryName=0x7f0a0560;

        public static final int library_FButton_libraryVersion=0x7f0a0561;

        public static final int library_FButton_libraryWebsite=0x7f0a0562;

        public static final int library_FButton_licenseId=0x7f0a0563;

        public static final int library_FButton_owner=0x7f0a0564;

        public static final int library_FButton_repositoryLink=0x7f0a0565;

        public static final int library_FButton_year=0x7f0a0566;

        public static final int library_Facebook_author=0x7f0a0567;

        public static final int library_Facebook_authorWebsite=0x7f0a0568;

        public static final int library_Facebook_classPath=0x7f0a0569;

        public static final int library_Facebook_isOpenSource=0x7f0a056a;

        public static final int library_Facebook_libraryDescription=0x7f0a056b;

        public static final int library_Facebook_libraryName=0x7f0a056c;

        public static final int library_Facebook_libraryWebsite=0x7f0a056d;

        public static final int library_Facebook_licenseId=0x7f0a056e;

        public static final int library_Facebook_owner=0x7f0a056f;

        public static final int library_Facebook_repositoryLink=0x7f0a0570;

        public static final int library_Facebook_year=0x7f0a0571;

        public static final int library_FloatingActionButton_author=0x7f0a0572;

        public static final int library_FloatingActionButton_authorWebsite=0x7f0a0573;

        public static final int library_FloatingActionButton_isOpenSource=0x7f0a0574;

        public static final int library_FloatingActionButton_libraryDescription=0x7f0a0575;

        public static final int library_FloatingActionButton_libraryName=0x7f0a0576;

        public static final int library_FloatingActionButton_libraryVersion=0x7f0a0577;

        public static final int library_FloatingActionButton_libraryWebsite=0x7f0a0578;

        public static final int library_FloatingActionButton_licenseId=0x7f0a0579;

        public static final int library_FloatingActionButton_repositoryLink=0x7f0a057a;

        public static final int library_FontAwesome_author=0x7f0a057b;

        public static final int library_FontAwesome_authorWebsite=0x7f0a057c;

        public static final int library_FontAwesome_isOpenSource=0x7f0a057d;

        public static final int library_FontAwesome_libraryDescription=0x7f0a057e;

        public static final int library_FontAwesome_libraryName=0x7f0a057f;

        public static final int library_FontAwesome_libraryVersion=0x7f0a0580;

        public static final int library_FontAwesome_libraryWebsite=0x7f0a0581;

        public static final int library_FontAwesome_licenseId=0x7f0a0582;

        public static final int library_FontAwesome_repositoryLink=0x7f0a0583;

        public static final int library_FontAwesome_year=0x7f0a0584;

        public static final int library_GooglePlayServices_author=0x7f0a0585;

        public static final int library_GooglePlayServices_authorWebsite=0x7f0a0586;

        public static final int library_GooglePlayServices_classPath=0x7f0a0587;

        public static final int library_GooglePlayServices_isOpenSource=0x7f0a0588;

        public static final int library_GooglePlayServices_libraryDescription=0x7f0a0589;

        public static final int library_GooglePlayServices_libraryName=0x7f0a058a;

        public static final int library_GooglePlayServices_libraryVersion=0x7f0a058b;

        public static final int library_GooglePlayServices_libraryWebsite=0x7f0a058c;

        public static final int library_GooglePlayServices_licenseId=0x7f0a058d;

        public static final int library_GooglePlayServices_owner=0x7f0a058e;

        public static final int library_GooglePlayServices_repositoryLink=0x7f0a058f;

        public static final int library_GooglePlayServices_year=0x7f0a0590;

        public static final int library_HoloGraphLibrary_author=0x7f0a0591;

        public static final int library_HoloGraphLibrary_authorWebsite=0x7f0a0592;

        public static final int library_HoloGraphLibrary_classPath=0x7f0a0593;

        public static final int library_HoloGraphLibrary_isOpenSource=0x7f0a0594;

        public static final int library_HoloGraphLibrary_libraryDescription=0x7f0a0595;

        public static final int library_HoloGraphLibrary_libraryName=0x7f0a0596;

        public static final int library_HoloGraphLibrary_libraryVersion=0x7f0a0597;

        public static final int library_HoloGraphLibrary_libraryWebsite=0x7f0a0598;

        public static final int library_HoloGraphLibrary_licenseId=0x7f0a0599;

        public static final int library_HoloGraphLibrary_owner=0x7f0a059a;

        public static final int library_HoloGraphLibrary_repositoryLink=0x7f0a059b;

        public static final int library_HoloGraphLibrary_year=0x7f0a059c;

        public static final int library_Icepick_author=0x7f0a059d;

        public static final int library_Icepick_authorWebsite=0x7f0a059e;

        public static final int library_Icepick_classPath=0x7f0a059f;

        public static final int library_Icepick_isOpenSource=0x7f0a05a0;

        public static final int library_Icepick_libraryDescription=0x7f0a05a1;

        public static final int library_Icepick_libraryName=0x7f0a05a2;

        public static final int library_Icepick_libraryVersion=0x7f0a05a3;

        public static final int library_Icepick_libraryWebsite=0x7f0a05a4;

        public static final int library_Icepick_licenseId=0x7f0a05a5;

        public static final int library_Icepick_repositoryLink=0x7f0a05a6;

        public static final int library_JavaAesCrypto_author=0x7f0a05a7;

        public static final int library_JavaAesCrypto_authorWebsite=0x7f0a05a8;

        public static final int library_JavaAesCrypto_classPath=0x7f0a05a9;

        public static final int library_JavaAesCrypto_isOpenSource=0x7f0a05aa;

        public static final int library_JavaAesCrypto_libraryDescription=0x7f0a05ab;

        public static final int library_JavaAesCrypto_libraryName=0x7f0a05ac;

        public static final int library_JavaAesCrypto_libraryVersion=0x7f0a05ad;

        public static final int library_JavaAesCrypto_libraryWebsite=0x7f0a05ae;

        public static final int library_JavaAesCrypto_licenseId=0x7f0a05af;

        public static final int library_JavaAesCrypto_repositoryLink=0x7f0a05b0;

        public static final int library_Jsoup_author=0x7f0a05b1;

        public static final int library_Jsoup_authorWebsite=0x7f0a05b2;

        public static final int library_Jsoup_classPath=0x7f0a05b3;

        public static final int library_Jsoup_isOpenSource=0x7f0a05b4;

        public static final int library_Jsoup_libraryDescription=0x7f0a05b5;

        public static final int library_Jsoup_libraryName=0x7f0a05b6;

        public static final int library_Jsoup_libraryVersion=0x7f0a05b7;

        public static final int library_Jsoup_libraryWebsite=0x7f0a05b8;

        public static final int library_Jsoup_licenseId=0x7f0a05b9;

        public static final int library_Jsoup_repositoryLink=0x7f0a05ba;

        public static final int library_LeakCanary_author=0x7f0a05bb;

        public static final int library_LeakCanary_authorWebsite=0x7f0a05bc;

        public static final int library_LeakCanary_classPath=0x7f0a05bd;

        public static final int library_LeakCanary_isOpenSource=0x7f0a05be;

        public static final int library_LeakCanary_libraryDescription=0x7f0a05bf;

        public static final int library_LeakCanary_libraryName=0x7f0a05c0;

        public static final int library_LeakCanary_libraryVersion=0x7f0a05c1;

        public static final int library_LeakCanary_libraryWebsite=0x7f0a05c2;

        public static final int library_LeakCanary_licenseId=0x7f0a05c3;

        public static final int library_LeakCanary_repositoryLink=0x7f0a05c4;

        public static final int library_LoganSquare_author=0x7f0a05c5;

        public static final int library_LoganSquare_authorWebsite=0x7f0a05c6;

        public static final int library_LoganSquare_classPath=0x7f0a05c7;

        public static final int library_LoganSquare_isOpenSource=0x7f0a05c8;

        public static final int library_LoganSquare_libraryDescription=0x7f0a05c9;

        public static final int library_LoganSquare_libraryName=0x7f0a05ca;

        public static final int library_LoganSquare_libraryVersion=0x7f0a05cb;

        public static final int library_LoganSquare_libraryWebsite=0x7f0a05cc;

        public static final int library_LoganSquare_licenseId=0x7f0a05cd;

        public static final int library_LoganSquare_owner=0x7f0a05ce;

        public static final int library_LoganSquare_repositoryLink=0x7f0a05cf;

        public static final int library_LoganSquare_year=0x7f0a05d0;

        public static final int library_MarkView_author=0x7f0a05d1;

        public static final int library_MarkView_authorWebsite=0x7f0a05d2;

        public static final int library_MarkView_classPath=0x7f0a05d3;

        public static final int library_MarkView_isOpenSource=0x7f0a05d4;

        public static final int library_MarkView_libraryDescription=0x7f0a05d5;

        public static final int library_MarkView_libraryName=0x7f0a05d6;

        public static final int library_MarkView_libraryVersion=0x7f0a05d7;

        public static final int library_MarkView_libraryWebsite=0x7f0a05d8;

        public static final int library_MarkView_licenseId=0x7f0a05d9;

        public static final int library_MarkView_repositoryLink=0x7f0a05da;

        public static final int library_MaterialRangeBar_author=0x7f0a05db;

        public static final int library_MaterialRangeBar_authorWebsite=0x7f0a05dc;

        public static final int library_MaterialRangeBar_classPath=0x7f0a05dd;

        public static final int library_MaterialRangeBar_isOpenSource=0x7f0a05de;

        public static final int library_MaterialRangeBar_libraryDescription=0x7f0a05df;

        public static final int library_MaterialRangeBar_libraryName=0x7f0a05e0;

        public static final int library_MaterialRangeBar_libraryVersion=0x7f0a05e1;

        public static final int library_MaterialRangeBar_libraryWebsite=0x7f0a05e2;

        public static final int library_MaterialRangeBar_licenseId=0x7f0a05e3;

        public static final int library_MaterialRangeBar_repositoryLink=0x7f0a05e4;

        public static final int library_MaterialishProgress_author=0x7f0a05e5;

        public static final int library_MaterialishProgress_authorWebsite=0x7f0a05e6;

        public static final int library_MaterialishProgress_classPath=0x7f0a05e7;

        public static final int library_MaterialishProgress_isOpenSource=0x7f0a05e8;

        public static final int library_MaterialishProgress_libraryDescription=0x7f0a05e9;

        public static final int library_MaterialishProgress_libraryName=0x7f0a05ea;

        public static final int library_MaterialishProgress_libraryVersion=0x7f0a05eb;

        public static final int library_MaterialishProgress_libraryWebsite=0x7f0a05ec;

        public static final int library_MaterialishProgress_licenseId=0x7f0a05ed;

        public static final int library_MaterialishProgress_repositoryLink=0x7f0a05ee;

        public static final int library_NanoTasks_author=0x7f0a05ef;

        public static final int library_NanoTasks_authorWebsite=0x7f0a05f0;

        public static final int library_NanoTasks_classPath=0x7f0a05f1;

        public static final int library_NanoTasks_isOpenSource=0x7f0a05f2;

        public static final int library_NanoTasks_libraryDescription=0x7f0a05f3;

        public static final int library_NanoTasks_libraryName=0x7f0a05f4;

        public static final int library_NanoTasks_libraryVersion=0x7f0a05f5;

        public static final int library_NanoTasks_libraryWebsite=0x7f0a05f6;

        public static final int library_NanoTasks_licenseId=0x7f0a05f7;

        public static final int library_NanoTasks_repositoryLink=0x7f0a05f8;

        public static final int library_NineOldAndroids_author=0x7f0a05f9;

        public static final int library_NineOldAndroids_authorWebsite=0x7f0a05fa;

        public static final int library_NineOldAndroids_classPath=0x7f0a05fb;

        public static final int library_NineOldAndroids_isOpenSource=0x7f0a05fc;

        public static final int library_NineOldAndroids_libraryDescription=0x7f0a05fd;

        public static final int library_NineOldAndroids_libraryName=0x7f0a05fe;

        public static final int library_NineOldAndroids_libraryVersion=0x7f0a05ff;

        public static final int library_NineOldAndroids_libraryWebsite=0x7f0a0600;

        public static final int library_NineOldAndroids_licenseId=0x7f0a0601;

        public static final int library_NineOldAndroids_owner=0x7f0a0602;

        public static final int library_NineOldAndroids_repositoryLink=0x7f0a0603;

        public static final int library_NineOldAndroids_year=0x7f0a0604;

        public static final int library_OkHttp_author=0x7f0a0605;

        public static final int library_OkHttp_classPath=0x7f0a0606;

        public static final int library_OkHttp_isOpenSource=0x7f0a0607;

        public static final int library_OkHttp_libraryDescription=0x7f0a0608;

        public static final int library_OkHttp_libraryName=0x7f0a0609;

        public static final int library_OkHttp_libraryVersion=0x7f0a060a;

        public static final int library_OkHttp_libraryWebsite=0x7f0a060b;

        public static final int library_OkHttp_licenseId=0x7f0a060c;

        public static final int library_OkHttp_owner=0x7f0a060d;

        public static final int library_OkHttp_repositoryLink=0x7f0a060e;

        public static final int library_OkHttp_year=0x7f0a060f;

        public static final int library_Otto_author=0x7f0a0610;

        public static final int library_Otto_authorWebsite=0x7f0a0611;

        public static final int library_Otto_classPath=0x7f0a0612;

        public static final int library_Otto_isOpenSource=0x7f0a0613;

        public static final int library_Otto_libraryDescription=0x7f0a0614;

        public static final int library_Otto_libraryName=0x7f0a0615;

        public static final int library_Otto_libraryVersion=0x7f0a0616;

        public static final int library_Otto_libraryWebsite=0x7f0a0617;

        public static final int library_Otto_licenseId=0x7f0a0618;

        public static final int library_Otto_owner=0x7f0a0619;

        public static final int library_Otto_repositoryLink=0x7f0a061a;

        public static final int library_Otto_year=0x7f0a061b;

        public static final int library_PagerSlidingTabStrip_author=0x7f0a061c;

        public static final int library_PagerSlidingTabStrip_classPath=0x7f0a061d;

        public static final int library_PagerSlidingTabStrip_isOpenSource=0x7f0a061e;

        public static final int library_PagerSlidingTabStrip_libraryDescription=0x7f0a061f;

        public static final int library_PagerSlidingTabStrip_libraryName=0x7f0a0620;

        public static final int library_PagerSlidingTabStrip_libraryVersion=0x7f0a0621;

        public static final int library_PagerSlidingTabStrip_libraryWebsite=0x7f0a0622;

        public static final int library_PagerSlidingTabStrip_licenseId=0x7f0a0623;

        public static final int library_PagerSlidingTabStrip_owner=0x7f0a0624;

        public static final int library_PagerSlidingTabStrip_repositoryLink=0x7f0a0625;

        public static final int library_PagerSlidingTabStrip_year=0x7f0a0626;

        public static final int library_Paper_author=0x7f0a0627;

        public static final int library_Paper_authorWebsite=0x7f0a0628;

        public static final int library_Paper_isOpenSource=0x7f0a0629;

        public static final int library_Paper_libraryDescription=0x7f0a062a;

        public static final int library_Paper_libraryName=0x7f0a062b;

        public static final int library_Paper_libraryVersion=0x7f0a062c;

        public static final int library_Paper_libraryWebsite=0x7f0a062d;

        public static final int library_Paper_licenseId=0x7f0a062e;

        public static final int library_Paper_repositoryLink=0x7f0a062f;

        public static final int library_Paralloid_author=0x7f0a0630;

        public static final int library_Paralloid_classPath=0x7f0a0631;

        public static final int library_Paralloid_isOpenSource=0x7f0a0632;

        public static final int library_Paralloid_libraryDescription=0x7f0a0633;

        public static final int library_Paralloid_libraryName=0x7f0a0634;

        public static final int library_Paralloid_libraryVersion=0x7f0a0635;

        public static final int library_Paralloid_libraryWebsite=0x7f0a0636;

        public static final int library_Paralloid_licenseId=0x7f0a0637;

        public static final int library_Paralloid_owner=0x7f0a0638;

        public static final int library_Paralloid_repositoryLink=0x7f0a0639;

        public static final int library_Paralloid_year=0x7f0a063a;

        public static final int library_Picasso_author=0x7f0a063b;

        public static final int library_Picasso_classPath=0x7f0a063c;

        public static final int library_Picasso_isOpenSource=0x7f0a063d;

        public static final int library_Picasso_libraryDescription=0x7f0a063e;

        public static final int library_Picasso_libraryName=0x7f0a063f;

        public static final int library_Picasso_libraryVersion=0x7f0a0640;

        public static final int library_Picasso_libraryWebsite=0x7f0a0641;

        public static final int library_Picasso_licenseId=0x7f0a0642;

        public static final int library_Picasso_owner=0x7f0a0643;

        public static final int library_Picasso_repositoryLink=0x7f0a0644;

        public static final int library_Picasso_year=0x7f0a0645;

        public static final int library_ProcessPhoenix_author=0x7f0a0646;

        public static final int library_ProcessPhoenix_authorWebsite=0x7f0a0647;

        public static final int library_ProcessPhoenix_classPath=0x7f0a0648;

        public static final int library_ProcessPhoenix_isOpenSource=0x7f0a0649;

        public static final int library_ProcessPhoenix_libraryDescription=0x7f0a064a;

        public static final int library_ProcessPhoenix_libraryName=0x7f0a064b;

        public static final int library_ProcessPhoenix_libraryVersion=0x7f0a064c;

        public static final int library_ProcessPhoenix_libraryWebsite=0x7f0a064d;

        public static final int library_ProcessPhoenix_licenseId=0x7f0a064e;

        public static final int library_ProcessPhoenix_repositoryLink=0x7f0a064f;

        public static final int library_QuickReturn_author=0x7f0a0650;

        public static final int library_QuickReturn_authorWebsite=0x7f0a0651;

        public static final int library_QuickReturn_isOpenSource=0x7f0a0652;

        public static final int library_QuickReturn_libraryDescription=0x7f0a0653;

        public static final int library_QuickReturn_libraryName=0x7f0a0654;

        public static final int library_QuickReturn_libraryVersion=0x7f0a0655;

        public static final int library_QuickReturn_libraryWebsite=0x7f0a0656;

        public static final int library_QuickReturn_licenseId=0x7f0a0657;

        public static final int library_QuickReturn_repositoryLink=0x7f0a0658;

        public static final int library_RealmRecyclerView_author=0x7f0a0659;

        public static final int library_RealmRecyclerView_authorWebsite=0x7f0a065a;

        public static final int library_RealmRecyclerView_classPath=0x7f0a065b;

        public static final int library_RealmRecyclerView_isOpenSource=0x7f0a065c;

        public static final int library_RealmRecyclerView_libraryDescription=0x7f0a065d;

        public static final int library_RealmRecyclerView_libraryName=0x7f0a065e;

        public static final int library_RealmRecyclerView_libraryVersion=0x7f0a065f;

        public static final int library_RealmRecyclerView_libraryWebsite=0x7f0a0660;

        public static final int library_RealmRecyclerView_licenseId=0x7f0a0661;

        public static final int library_RealmRecyclerView_repositoryLink=0x7f0a0662;

        public static final int library_RealmSearchView_author=0x7f0a0663;

        public static final int library_RealmSearchView_authorWebsite=0x7f0a0664;

        public static final int library_RealmSearchView_classPath=0x7f0a0665;

        public static final int library_RealmSearchView_isOpenSource=0x7f0a0666;

        public static final int library_RealmSearchView_libraryDescription=0x7f0a0667;

        public static final int library_RealmSearchView_libraryName=0x7f0a0668;

        public static final int library_RealmSearchView_libraryVersion=0x7f0a0669;

        public static final int library_RealmSearchView_libraryWebsite=0x7f0a066a;

        public static final int library_RealmSearchView_licenseId=0x7f0a066b;

        public static final int library_RealmSearchView_repositoryLink=0x7f0a066c;

        public static final int library_Realm_author=0x7f0a066d;

        public static final int library_Realm_authorWebsite=0x7f0a066e;

        public static final int library_Realm_classPath=0x7f0a066f;

        public static final int library_Realm_isOpenSource=0x7f0a0670;

        public static final int library_Realm_libraryDescription=0x7f0a0671;

        public static final int library_Realm_libraryName=0x7f0a0672;

        public static final int library_Realm_libraryVersion=0x7f0a0673;

        public static final int library_Realm_libraryWebsite=0x7f0a0674;

        public static final int library_Realm_licenseId=0x7f0a0675;

        public static final int library_Realm_repositoryLink=0x7f0a0676;

        public static final int library_RecyclerRenderers_author=0x7f0a0677;

        public static final int library_RecyclerRenderers_authorWebsite=0x7f0a0678;

        public static final int library_RecyclerRenderers_classPath=0x7f0a0679;

        public static final int library_RecyclerRenderers_isOpenSource=0x7f0a067a;

        public static final int library_RecyclerRenderers_libraryDescription=0x7f0a067b;

        public static final int library_RecyclerRenderers_libraryName=0x7f0a067c;

        public static final int library_RecyclerRenderers_libraryVersion=0x7f0a067d;

        public static final int library_RecyclerRenderers_libraryWebsite=0x7f0a067e;

        public static final int library_RecyclerRenderers_licenseId=0x7f0a067f;

        public static final int library_RecyclerRenderers_repositoryLink=0x7f0a0680;

        public static final int library_Retrofit_author=0x7f0a0681;

        public static final int library_Retrofit_classPath=0x7f0a0682;

        public static final int library_Retrofit_isOpenSource=0x7f0a0683;

        public static final int library_Retrofit_libraryDescription=0x7f0a0684;

        public static final int library_Retrofit_libraryName=0x7f0a0685;

        public static final int library_Retrofit_libraryVersion=0x7f0a0686;

        public static final int library_Retrofit_libraryWebsite=0x7f0a0687;

        public static final int library_Retrofit_licenseId=0x7f0a0688;

        public static final int library_Retrofit_owner=0x7f0a0689;

        public static final int library_Retrofit_repositoryLink=0x7f0a068a;

        public static final int library_Retrofit_year=0x7f0a068b;

        public static final int library_RxBinding_author=0x7f0a068c;

        public static final int library_RxBinding_classPath=0x7f0a068d;

        public static final int library_RxBinding_isOpenSource=0x7f0a068e;

        public static final int library_RxBinding_libraryDescription=0x7f0a068f;

        public static final int library_RxBinding_libraryName=0x7f0a0690;

        public static final int library_RxBinding_libraryVersion=0x7f0a0691;

        public static final int library_RxBinding_libraryWebsite=0x7f0a0692;

        public static final int library_RxBinding_licenseId=0x7f0a0693;

        public static final int library_RxBinding_owner=0x7f0a0694;

        public static final int library_RxBinding_repositoryLink=0x7f0a0695;

        public static final int library_RxBinding_year=0x7f0a0696;

        public static final int library_ShowcaseView_author=0x7f0a0697;

        public static final int library_ShowcaseView_authorWebsite=0x7f0a0698;

        public static final int library_ShowcaseView_classPath=0x7f0a0699;

        public static final int library_ShowcaseView_isOpenSource=0x7f0a069a;

        public static final int library_ShowcaseView_libraryDescription=0x7f0a069b;

        public static final int library_ShowcaseView_libraryName=0x7f0a069c;

        public static final int library_ShowcaseView_libraryVersion=0x7f0a069d;

        public static final int library_ShowcaseView_libraryWebsite=0x7f0a069e;

        public static final int library_ShowcaseView_licenseId=0x7f0a069f;

        public static final int library_ShowcaseView_owner=0x7f0a06a0;

        public static final int library_ShowcaseView_repositoryLink=0x7f0a06a1;

        public static final int library_ShowcaseView_year=0x7f0a06a2;

        public static final int library_SuperRecyclerView_author=0x7f0a06a3;

        public static final int library_SuperRecyclerView_authorWebsite=0x7f0a06a4;

        public static final int library_SuperRecyclerView_classPath=0x7f0a06a5;

    }
}
