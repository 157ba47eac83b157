PRAGMA user_version = 5;
BEGIN TRANSACTION;
CREATE TABLE android_metadata(locale TEXT);
INSERT INTO android_metadata VALUES('en_US');

CREATE TABLE oauth2_access_token(id INTEGER PRIMARY KEY AUTOINCREMENT,expires TEXT,code TEXT,created TEXT);
CREATE TABLE favourite_es(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);
CREATE TABLE favourite_se(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);
CREATE TABLE history(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);
CREATE TABLE recent_es(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);
CREATE TABLE recent_se(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);
CREATE TABLE record(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,path TEXT,duration TEXT, status INTEGER, created TEXT );
CREATE TABLE ads(id INTEGER PRIMARY KEY AUTOINCREMENT,open_app INTEGER,open_video INTEGER,open_banner_footer INTEGER, app_open_ads INTEGER);
CREATE TABLE hits(id INTEGER PRIMARY KEY AUTOINCREMENT,video INTEGER,post INTEGER );
CREATE TABLE favourite_culture(id INTEGER PRIMARY KEY AUTOINCREMENT,culture_id INTEGER);
CREATE TABLE favourite_thesaurus(id INTEGER PRIMARY KEY AUTOINCREMENT,thesaurus_id INTEGER);
CREATE TABLE favourite_collocations(id INTEGER PRIMARY KEY AUTOINCREMENT,collocations_id INTEGER);
CREATE TABLE recent_collocations(id INTEGER PRIMARY KEY AUTOINCREMENT,collocations_id INTEGER);
CREATE TABLE vocabulary_group(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, icon TEXT, status TEXT, cloud_id TEXT );
CREATE TABLE vocabulary_word(id INTEGER PRIMARY KEY AUTOINCREMENT,group_id INTEGER, word_id INTEGER, thesaurus_id INTEGER, collocation_id INTEGER, culture_id INTEGER, type TEXT, show INTEGER, status TEXT, cloud_id TEXT );
CREATE TABLE note(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER, content TEXT );
CREATE TABLE download(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, type TEXT, media TEXT, folder TEXT, path TEXT, config TEXT, zip INTEGER, file_unzip INTEGER, url TEXT, size_zip TEXT, size_unzip TEXT, size_number INTEGER, cent INTEGER, status TEXT );

CREATE TABLE word(id INTEGER PRIMARY KEY, word TEXT, spelling TEXT, bre TEXT, ame TEXT, status INTEGER, code TEXT, type TEXT, context TEXT, imgs TEXT);
CREATE TABLE topic(id INTEGER PRIMARY KEY, name TEXT, code TEXT, word TEXT, status INTEGER);
CREATE TABLE topic_word(id INTEGER PRIMARY KEY, word_id INTEGER, topic_id INTEGER, topic_name TEXT, word TEXT, code TEXT, status INTEGER);
CREATE TABLE top(id INTEGER PRIMARY KEY, word TEXT, s TEXT, w TEXT);
CREATE TABLE top_1500_nouns(id INTEGER PRIMARY KEY, word TEXT, wid TEXT, frequency TEXT, type TEXT, isa INTEGER, data TEXT);
CREATE TABLE top_1000_verbs(id INTEGER PRIMARY KEY, word TEXT, wid TEXT, frequency TEXT, type TEXT, isa INTEGER, data TEXT);
CREATE TABLE top_500_adjectives(id INTEGER PRIMARY KEY, word TEXT, wid TEXT, frequency TEXT, type TEXT, isa INTEGER, data TEXT);
CREATE TABLE top_250_adverbs(id INTEGER PRIMARY KEY, word TEXT, wid TEXT, frequency TEXT, type TEXT, isa INTEGER, data TEXT);
CREATE TABLE top_60_pronouns(id INTEGER PRIMARY KEY, word TEXT, wid TEXT, frequency TEXT, type TEXT, isa INTEGER, data TEXT);
CREATE TABLE top_50_prepositions(id INTEGER PRIMARY KEY, word TEXT, wid TEXT, frequency TEXT, type TEXT, isa INTEGER, data TEXT);
CREATE TABLE thesaurus(id INTEGER PRIMARY KEY, word TEXT, code TEXT, bre TEXT, ame TEXT);
CREATE TABLE thesaurus_word(id INTEGER PRIMARY KEY, thesaurus_id INTEGER, groups TEXT, title TEXT, code TEXT, context TEXT, status INTEGER);
CREATE TABLE collocations(id INTEGER PRIMARY KEY, word TEXT, code TEXT, type TEXT, bre TEXT, ame TEXT, status INTEGER, context TEXT);
CREATE TABLE culture(id INTEGER PRIMARY KEY, word TEXT, code TEXT, type TEXT, bre TEXT, ame TEXT, status INTEGER, context TEXT);
CREATE TABLE grammar_english_category(id INTEGER PRIMARY KEY, name TEXT, description TEXT, define TEXT);
CREATE TABLE grammar_english_content(id INTEGER PRIMARY KEY, cid INTEGER, title TEXT, content TEXT);
CREATE TABLE test_category(id INTEGER PRIMARY KEY, name TEXT, code TEXT, parent_id INTEGER);
CREATE TABLE test_unit(id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, code TEXT, content TEXT, type TEXT, score TEXT);
CREATE TABLE english(id INTEGER PRIMARY KEY, word TEXT, cna TEXT, mps TEXT, destination TEXT, synonym TEXT, more TEXT, status INTEGER);
CREATE TABLE thai(id INTEGER PRIMARY KEY, word TEXT, cna TEXT, mps TEXT, destination TEXT, synonym TEXT, more TEXT, status INTEGER);

INSERT INTO word VALUES
(1,'apple','ˈæpəl','apple_bre.mp3','apple_ame.mp3',1,'apple','noun','<div class="entry"><span class="speaker" data-src-mp3="apple_bre.mp3"></span><span class="def">a hard round fruit with red, green or yellow skin</span><div class="example">She was eating an apple.</div><img src="apple.jpg" onclick="OK.CallImage(''apple.jpg'')"/><p>Topic: <a href="/topic/food">Food</a>. Related: <a href="/dictionary/happy">happy</a></p></div>','apple.jpg'),
(2,'run','rʌn','run_bre.mp3','run_ame.mp3',1,'run','verb','<div class="entry"><span class="speaker" data-src-mp3="run_bre.mp3"></span><span class="def">to move quickly on your legs</span><div class="example">She ran to the bus stop.</div><p><a href="/full-topic/sport">All words in topic Sport</a></p></div>',''),
(3,'happy','ˈhæpi','happy_bre.mp3','happy_ame.mp3',1,'happy','adjective','<div class="entry"><span class="def">having feelings of pleasure</span><div class="example">I am so happy for you.</div><p>Topic: <a href="/topic/feelings">Feelings</a></p></div>',''),
(4,'quickly','ˈkwɪkli','quickly_bre.mp3','quickly_ame.mp3',0,'quickly','adverb','',''),
(5,'they','ðeɪ','they_bre.mp3','they_ame.mp3',1,'they','pronoun','<div class="entry"><span class="def">used to talk about two or more people or things</span><div class="example">They are my friends.</div></div>',''),
(6,'under','ˈʌndə','','',1,'under','preposition','<div class="entry"><span class="def">below something</span><div class="example">The cat is under the table.</div></div>',''),
(7,'about','əˈbaʊt','','',1,'about','preposition','<div class="entry"><span class="def">on the subject of something</span><div class="example">She wrote a book about dogs.</div></div>',''),
(8,'after','ˈɑːftə','','',1,'after','preposition','<div class="entry"><span class="def">when something has happened</span><div class="example">We went for a walk after lunch.</div></div>',''),
(9,'again','əˈɡen','','',1,'again','adverb','<div class="entry"><span class="def">one more time</span><div class="example">Please try again.</div></div>',''),
(10,'all','ɔːl','','',1,'all','determiner','<div class="entry"><span class="def">every one of a group</span><div class="example">All the children laughed.</div></div>',''),
(11,'also','ˈɔːlsəʊ','','',1,'also','adverb','<div class="entry"><span class="def">in addition</span><div class="example">She also speaks French.</div></div>',''),
(12,'always','ˈɔːlweɪz','','',1,'always','adverb','<div class="entry"><span class="def">at all times</span><div class="example">He always walks to work.</div></div>',''),
(13,'back','bæk','','',1,'back','adverb','<div class="entry"><span class="def">to the place where you were before</span><div class="example">Come back soon.</div></div>',''),
(14,'because','bɪˈkɒz','','',1,'because','conjunction','<div class="entry"><span class="def">for the reason that</span><div class="example">I stayed at home because it rained.</div></div>',''),
(15,'before','bɪˈfɔː','','',1,'before','preposition','<div class="entry"><span class="def">earlier than something</span><div class="example">Wash your hands before dinner.</div></div>',''),
(16,'call','kɔːl','','',1,'call','verb','<div class="entry"><span class="def">to telephone someone</span><div class="example">I will call you tomorrow.</div></div>',''),
(17,'come','kʌm','','',1,'come','verb','<div class="entry"><span class="def">to move towards the person speaking</span><div class="example">Come here, please.</div></div>',''),
(18,'could','kʊd','','',1,'could','modal verb','<div class="entry"><span class="def">used as the past form of can</span><div class="example">She could swim when she was five.</div></div>',''),
(19,'day','deɪ','','',1,'day','noun','<div class="entry"><span class="def">a period of 24 hours</span><div class="example">It was a sunny day.</div></div>',''),
(20,'different','ˈdɪfərənt','','',1,'different','adjective','<div class="entry"><span class="def">not the same</span><div class="example">I would like a different colour.</div></div>',''),
(21,'down','daʊn','','',1,'down','adverb','<div class="entry"><span class="def">towards a lower place</span><div class="example">Please sit down.</div></div>',''),
(22,'each','iːtʃ','','',1,'each','determiner','<div class="entry"><span class="def">every one of two or more things</span><div class="example">Each child has a book.</div></div>',''),
(23,'even','ˈiːvən','','',1,'even','adverb','<div class="entry"><span class="def">used to show that something is surprising</span><div class="example">Even the teacher laughed.</div></div>',''),
(24,'every','ˈevri','','',1,'every','determiner','<div class="entry"><span class="def">all the people or things of a group, one by one</span><div class="example">I read every morning.</div></div>',''),
(25,'find','faɪnd','','',1,'find','verb','<div class="entry"><span class="def">to discover where something is</span><div class="example">I cannot find my keys.</div></div>',''),
(26,'first','fɜːst','','',1,'first','adjective','<div class="entry"><span class="def">coming before all the others</span><div class="example">It was her first day at school.</div></div>',''),
(27,'Food and drink','','','',1,'food-and-drink','noun','<div class="entry"><span class="def">words for the things that people eat and drink</span></div>',''),
(28,'Sport and exercise','','','',1,'sport-and-exercise','noun','<div class="entry"><span class="def">words for games and for keeping your body strong</span></div>',''),
(29,'Feelings and emotions','','','',1,'feelings-and-emotions','noun','<div class="entry"><span class="def">words for how people feel</span></div>','');

INSERT INTO topic VALUES
(11,'Food','food','Food and drink',1),
(12,'Sport','sport','Sport and exercise',1),
(13,'Feelings','feelings','Feelings and emotions',1);

INSERT INTO topic_word VALUES
(21,1,11,'Food','apple','apple',1),
(22,2,12,'Sport','run','run',1),
(23,4,12,'Sport','quickly','quickly',1),
(24,3,13,'Feelings','happy','happy',1);

INSERT INTO top VALUES
(1,'apple','S2','W2'),
(2,'run','S1','W1'),
(3,'happy','S1','W2'),
(4,'quickly','S2',''),
(5,'they','S1','W1'),
(6,'under','','W1'),
(7,'about','S1','W1'),
(8,'after','S1','W1'),
(9,'again','S1','W1'),
(10,'all','S1','W1'),
(11,'also','S1','W1'),
(12,'always','S1','W1'),
(13,'back','S1','W1'),
(14,'because','S1','W1'),
(15,'before','S1','W1'),
(16,'call','S1','W1'),
(17,'come','S1','W1'),
(18,'could','S1','W1'),
(19,'day','S1','W1'),
(20,'different','S1','W1'),
(21,'down','S1','W1'),
(22,'each','S1','W1'),
(23,'even','S1','W1'),
(24,'every','S1','W1'),
(25,'find','S1','W1'),
(26,'first','S1','W1');

INSERT INTO top_1500_nouns VALUES
(31,'apple','1','S2 W2','noun',1,'[{"text":"She was eating an <b>apple</b>.","mp3":"http://dict.example/resources/longman/english/mp3/top_apple_1.mp3","status":"1"},{"text":"an <b>apple</b> tree","mp3":"http://dict.example/resources/longman/english/mp3/top_apple_2.mp3","status":"1"},{"text":"","mp3":"http://dict.example/resources/longman/english/mp3/top_apple_all.mp3","status":"2"},{"text":"","mp3":"http://dict.example/resources/longman/english/mp3/top_apple_pause.mp3","status":"3"}]'),
(32,'orange','32','W3','noun',0,'[]');
INSERT INTO top_1000_verbs VALUES
(33,'run','2','S1 W1','verb',1,'[{"text":"She <b>ran</b> to the bus stop.","mp3":"http://dict.example/resources/longman/english/mp3/top_run_1.mp3","status":"1"},{"text":"<b>run</b> a business","mp3":"http://dict.example/resources/longman/english/mp3/top_run_2.mp3","status":"1"},{"text":"","mp3":"http://dict.example/resources/longman/english/mp3/top_run_all.mp3","status":"2"},{"text":"","mp3":"http://dict.example/resources/longman/english/mp3/top_run_pause.mp3","status":"3"}]');
INSERT INTO top_500_adjectives VALUES
(34,'happy','3','S1 W2','adjective',1,'[{"text":"I am so <b>happy</b> for you.","mp3":"http://dict.example/resources/longman/english/mp3/top_happy_1.mp3","status":"1"},{"text":"a <b>happy</b> ending","mp3":"http://dict.example/resources/longman/english/mp3/top_happy_2.mp3","status":"1"},{"text":"","mp3":"http://dict.example/resources/longman/english/mp3/top_happy_all.mp3","status":"2"},{"text":"","mp3":"http://dict.example/resources/longman/english/mp3/top_happy_pause.mp3","status":"3"}]');
INSERT INTO top_250_adverbs VALUES
(35,'quickly','4','S2','adverb',1,'[{"text":"He walked <b>quickly</b> home.","mp3":"http://dict.example/resources/longman/english/mp3/top_quickly_1.mp3","status":"1"},{"text":"as <b>quickly</b> as possible","mp3":"http://dict.example/resources/longman/english/mp3/top_quickly_2.mp3","status":"1"},{"text":"","mp3":"http://dict.example/resources/longman/english/mp3/top_quickly_all.mp3","status":"2"},{"text":"","mp3":"http://dict.example/resources/longman/english/mp3/top_quickly_pause.mp3","status":"3"}]');
INSERT INTO top_60_pronouns VALUES
(36,'they','5','S1 W1','pronoun',1,'[{"text":"<b>They</b> are my friends.","mp3":"http://dict.example/resources/longman/english/mp3/top_they_1.mp3","status":"1"},{"text":"<b>They</b> say it will rain.","mp3":"http://dict.example/resources/longman/english/mp3/top_they_2.mp3","status":"1"},{"text":"","mp3":"http://dict.example/resources/longman/english/mp3/top_they_all.mp3","status":"2"},{"text":"","mp3":"http://dict.example/resources/longman/english/mp3/top_they_pause.mp3","status":"3"}]');
INSERT INTO top_50_prepositions VALUES
(37,'under','6','W1','preposition',1,'[{"text":"The cat is <b>under</b> the table.","mp3":"http://dict.example/resources/longman/english/mp3/top_under_1.mp3","status":"1"},{"text":"children <b>under</b> five","mp3":"http://dict.example/resources/longman/english/mp3/top_under_2.mp3","status":"1"},{"text":"","mp3":"http://dict.example/resources/longman/english/mp3/top_under_all.mp3","status":"2"},{"text":"","mp3":"http://dict.example/resources/longman/english/mp3/top_under_pause.mp3","status":"3"}]');

INSERT INTO thesaurus VALUES
(101,'happy','happy','happy_bre.mp3','happy_ame.mp3'),
(102,'run','run','run_bre.mp3','run_ame.mp3'),
(103,'big','big','big_bre.mp3',''),
(104,'quick','quick','quick_bre.mp3','quick_ame.mp3');

INSERT INTO thesaurus_word VALUES
(111,101,'adjective','feeling happy','happy-1','<div class="section"><h2>feeling happy</h2><p><b>cheerful</b> - happy and showing it</p><p><b>content</b> - happy with what you have</p></div>',1),
(112,101,'adjective','pleased about something','happy-2','<div class="section"><h2>pleased about something</h2><p>I''m <b>glad</b> you came. See <a href="/dictionary/happy">happy</a>.</p></div>',1),
(113,102,'verb','to move fast','run-1','<div class="section"><h2>to move fast</h2><p><b>sprint</b>, <b>jog</b>, <b>dash</b></p></div>',1),
(114,103,'adjective','large in size','big-1','<div class="section"><h2>large in size</h2><p><b>large</b>, <b>huge</b>, <b>enormous</b></p></div>',1),
(115,104,'adjective','fast','quick-1','',0),
(116,104,'adjective','done in a short time','quick-2','',0);

INSERT INTO collocations VALUES
(201,'decision','decision','noun','decision.mp3','decision.mp3',1,'<div class="entry"><span class="speaker" data-src-mp3="bre/decision.mp3"></span><p><b>make a decision</b> - <i>We need to make a decision soon.</i></p><p><b>a difficult decision</b></p><p><a href="/info/">More collocations</a></p></div>'),
(202,'happy','happy','adjective','happy.mp3','happy.mp3',1,'<div class="entry"><p><b>perfectly happy</b>, <b>blissfully happy</b></p></div>'),
(203,'run','run','verb','run.mp3','',1,'<div class="entry"><p><b>run fast</b>, <b>run away</b></p></div>'),
(204,'mistake','mistake','noun','mistake.mp3','mistake.mp3',0,'');

INSERT INTO culture VALUES
(301,'London','london','noun','bre/london_bre.mp3','ame/london_ame.mp3',1,'<div class="entry"><span class="speaker" data-src-mp3="bre/london_bre.mp3"></span><p>the capital city of the UK</p><img src="london.jpg" onclick="OK.CallImage(''london.jpg'')"/><p>See <a href="/dictionary/run">run</a>.</p></div>'),
(302,'Thanksgiving','thanksgiving','noun','bre/thanksgiving_bre.mp3','ame/thanksgiving_ame.mp3',1,'<div class="entry"><p>a holiday in the US and Canada</p></div>'),
(303,'Big Ben','big-ben','noun','bre/big_ben_bre.mp3','ame/big_ben_ame.mp3',1,'<div class="entry"><p>the bell in the clock tower of the Houses of Parliament</p></div>'),
(304,'Halloween','halloween','noun','bre/halloween_bre.mp3','ame/halloween_ame.mp3',0,'');

INSERT INTO grammar_english_category VALUES
(401,'Nouns','Countable and uncountable nouns','A noun names a person, place, thing or idea.'),
(402,'Verbs','Tenses and verb forms','A verb describes an action or state.'),
(403,'Adjectives','Comparatives and superlatives','An adjective describes a noun.');

INSERT INTO grammar_english_content VALUES
(411,401,'Countable nouns','<h2>Countable nouns</h2><p>Countable nouns have a plural: <a href="/dictionary/apple">apple</a> - apples.</p>'),
(412,401,'Uncountable nouns','<h2>Uncountable nouns</h2><p><i>water</i> and <i>information</i> have no plural.</p>'),
(413,402,'Present simple','<h2>Present simple</h2><p>I <b>run</b> every day.</p>'),
(414,403,'Comparative adjectives','<h2>Comparatives</h2><p>happy - happier - the happiest</p>');

INSERT INTO test_category VALUES
(501,'English tests','tests',0),
(502,'Grammar','grammar',501),
(503,'Vocabulary','vocabulary',501),
(504,'Nouns','nouns',502),
(505,'Word building','word-building',503);

INSERT INTO test_unit VALUES
(511,504,'Unit 1: Countable or uncountable?','unit-1','<div class="activity"><p>Choose: an <select><option>apple</option><option>water</option></select></p></div>','choice','0'),
(512,504,'Unit 2: Plurals','unit-2','<div class="activity"><p>Write the plural of <b>apple</b>: <input type="text"/></p></div>','gap','0'),
(513,505,'Unit 1: Adjective or adverb?','unit-3','<div class="activity"><p>quick - quickly, happy - ?</p></div>','gap','0'),
(514,505,'Unit 2: Prefixes','unit-4','<div class="activity"><p>un + happy = ?</p></div>','gap','0');

COMMIT;
