-- The tables of DBOntologyImpl (MariaDB). Removing a concept removes its terms, links and types.
create table if not exists concept (
	id int not null primary key,
	disambiguationType varchar(16) not null
) engine = InnoDB default charset = utf8mb4;

create table if not exists term (
	conceptId int not null,
	termId int not null,
	text varchar(1024) not null,
	lang varchar(8) not null,
	type varchar(16) not null,
	caseInsensitive boolean not null,
	orderSensitive boolean not null,
	normalised boolean not null,
	primary key (conceptId, termId),
	foreign key (conceptId) references concept (id) on delete cascade
) engine = InnoDB default charset = utf8mb4;

create table if not exists db_link (
	conceptId int not null,
	source varchar(64) not null,
	code varchar(255) not null,
	foreign key (conceptId) references concept (id) on delete cascade
) engine = InnoDB default charset = utf8mb4;

create table if not exists semantic_type (
	conceptId int not null,
	id varchar(64) not null,
	foreign key (conceptId) references concept (id) on delete cascade
) engine = InnoDB default charset = utf8mb4;
